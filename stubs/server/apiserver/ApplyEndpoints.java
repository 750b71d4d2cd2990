// Stand-in for the app's backend API server (part of apiserver.ApiServer): the endpoints of applicants and back-fill (step 6).
package apiserver;

/** Registers its routes on the server; made anew, with any state of its own, when the server is reset. */
public final class ApplyEndpoints {

    private final ApiServer s;

    ApplyEndpoints(ApiServer s) {
        this.s = s;
    }
}
