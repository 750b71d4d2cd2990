// Stand-in for the app's backend API server (part of apiserver.ApiServer): the endpoints of attendance (step 7): workers on site, sign-in codes, start of work.
package apiserver;

/** Registers its routes on the server; made anew, with any state of its own, when the server is reset. */
public final class AttendanceEndpoints {

    private final ApiServer s;

    AttendanceEndpoints(ApiServer s) {
        this.s = s;
    }
}
