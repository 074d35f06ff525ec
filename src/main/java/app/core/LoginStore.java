/*
 * Builds an AccountInfo for a brand from AccountsController: the brand id, the brand's socket URL
 * and the stored account's consumer id.
 */
package app.core;

/** The brands' login results, as the socket requests need them. */
public final class LoginStore {
    private final AccountsController accountsController;

    public LoginStore(AccountsController accountsController) {
        this.accountsController = accountsController;
    }

    public AccountInfo getLoginInfo(String brandId) {
        Account account = accountsController.getAccount(brandId);
        // A brand with no stored account still gets an AccountInfo, but its consumer id is null.
        return new AccountInfo(brandId, accountsController.getSocketUrl(brandId), account == null ? null : account.consumerId);
    }
}
