// Stand-in for the app's backend API server (part of apiserver.ApiServer): the endpoints of managing jobs (step 5): the job tabs, cancel, the schedule, worker search.
package apiserver;

/** Registers its routes on the server; made anew, with any state of its own, when the server is reset. */
public final class JobManageEndpoints {

    private final ApiServer s;

    JobManageEndpoints(ApiServer s) {
        this.s = s;
    }
}
