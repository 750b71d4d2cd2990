// Stand-in for the app's backend API server (part of apiserver.ApiServer): the endpoints of settlement (step 8): to settle, submitted, paid, rejected, photos.
package apiserver;

/** Registers its routes on the server; made anew, with any state of its own, when the server is reset. */
public final class SettlementEndpoints {

    private final ApiServer s;

    SettlementEndpoints(ApiServer s) {
        this.s = s;
    }
}
