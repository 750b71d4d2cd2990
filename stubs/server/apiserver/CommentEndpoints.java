// Stand-in for the app's backend API server (part of apiserver.ApiServer): the endpoints of comments (step 9).
package apiserver;

/** Registers its routes on the server; made anew, with any state of its own, when the server is reset. */
public final class CommentEndpoints {

    private final ApiServer s;

    CommentEndpoints(ApiServer s) {
        this.s = s;
    }
}
