// Stand-in for the app's backend API server (part of apiserver.ApiServer): the endpoints of the wallet (step 10): balance, recharge, history, withdraw, pay password.
package apiserver;

/** Registers its routes on the server; made anew, with any state of its own, when the server is reset. */
public final class WalletEndpoints {

    private final ApiServer s;

    WalletEndpoints(ApiServer s) {
        this.s = s;
    }
}
