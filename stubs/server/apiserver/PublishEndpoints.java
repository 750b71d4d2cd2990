// Stand-in for the app's backend API server (part of apiserver.ApiServer): the endpoints of publishing a job (step 4): templates, job/add.
package apiserver;

/** Registers its routes on the server; made anew, with any state of its own, when the server is reset. */
public final class PublishEndpoints {

    private final ApiServer s;

    PublishEndpoints(ApiServer s) {
        this.s = s;
    }
}
