// Stand-in for the app's backend API server (part of apiserver.ApiServer): the endpoints of the leader's shares (step 11).
package apiserver;

/** Registers its routes on the server; made anew, with any state of its own, when the server is reset. */
public final class ShareEndpoints {

    private final ApiServer s;

    ShareEndpoints(ApiServer s) {
        this.s = s;
    }
}
