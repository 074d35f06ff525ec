package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The brands' messaging accounts (registered by addAccount) and what the connection steps read
 * from them: service domains, certificate pins, the token, the socket URL.
 */
public final class AccountsController {
    public final Map<String, Account> brandAccounts = new ConcurrentHashMap<>();
    private final Map<String, List<String>> pins = new ConcurrentHashMap<>();

    public Account addAccount(String brandId, AuthParams authParams) {
        Account account = brandAccounts.get(brandId);
        if (account == null) {
            account = new Account(brandId);
            brandAccounts.put(brandId, account);
        }
        account.authParams = authParams;
        return account;
    }

    public Account getAccount(String brandId) {
        return brandAccounts.get(brandId);
    }

    /** The certificate pins the brand's hosts must match; empty means none. */
    public List<String> getHosts(String brandId) {
        List<String> brandPins = pins.get(brandId);
        return brandPins == null ? new ArrayList<>() : brandPins;
    }

    public void setCertificatePins(String brandId, List<String> brandPins) {
        pins.put(brandId, brandPins);
    }

    /** The host of a service named by CSDS (idp, leCdnDomain, acCdnDomain, asyncMessagingEnt...). */
    public String getDomain(String brandId, String service) {
        Account account = brandAccounts.get(brandId);
        return account == null ? null : account.csds.get(service);
    }

    public String getToken(String brandId) {
        Account account = brandAccounts.get(brandId);
        return account == null ? null : account.token;
    }

    /** True when the brand's login has expired (its token's expiry passed): its chat data is not kept. */
    public boolean isStale(String brandId) {
        Account account = brandAccounts.get(brandId);
        return account != null && JwtParser.isExpired(account.token);
    }

    public AuthParams getAuthParams(String brandId) {
        Account account = brandAccounts.get(brandId);
        return account == null ? null : account.authParams;
    }

    public boolean isAutoMessagesEnabled(String brandId) {
        Account account = brandAccounts.get(brandId);
        return account != null && account.isAutoMessages();
    }

    /** The consumer's messaging socket; null until CSDS named its host. */
    public String getSocketUrl(String brandId) {
        String domain = getDomain(brandId, "asyncMessagingEnt");
        if (domain == null) {
            return null;
        }
        return String.format("wss://%s/ws_api/account/%s/messaging/consumer?v=3", domain, brandId);
    }
}
