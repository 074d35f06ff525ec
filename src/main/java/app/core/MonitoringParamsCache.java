/*
 * Holds one brand's monitoring values in memory and mirrors them to Preferences2, passing brandId
 * with every key so each brand is stored separately. The constructor loads each value, writes most
 * back, and rebuilds identities from stored "consumerId : issuer" strings through setIdentities.
 * It then parses stored entry points as a JSON array and takes the CSDS domain from app resources
 * according to the brand prefix. Later, updateCsdsDomains applies a server map through
 * updateDomain, which saves each present key, updates the matching field and records the update
 * time. The constructor reads MonitoringSdk.getState().appContext, so that must be set beforehand
 * or csdsDomain stays null.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;

import com.evdedex.infra.errors.ErrorCode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import org.banksa.bank.R;
import org.json.JSONArray;
import org.json.JSONException;

public final class MonitoringParamsCache {

    /**
     * Set only by the constructor, from a string resource; updateCsdsDomains never changes it. It
     * is null when no app context or resources were available.
     */
    public String csdsDomain;

    public String smtDomain;

    public String loggosDomain;

    public String idpDomain;

    public String acCdnDomain;

    /**
     * Milliseconds from System.currentTimeMillis(); 0 when nothing was stored before.
     */
    public long lastCsdsUpdate;

    public String sessionId;

    public String visitorId;

    public String connectorId;

    public String appInstallId;

    /**
     * Replace it through setIdentities so the stored set follows; direct assignment skips
     * persistence.
     */
    public ArrayList<ConsumerIdentity> identities;

    /**
     * Starts as an empty array, but the constructor can leave it null, so readers must check for
     * null.
     */
    public JSONArray entryPoints;

    public boolean sdkInfoSent;

    /**
     * Passed as the second argument to every Preferences2 call, which keeps all values per brand.
     */
    public final String brandId;

    static {
        new Companion((byte) 0);
    }

    /**
     * The field is always replaced, but the stored set is written only for a non-empty list. So an
     * empty list leaves the old stored identities in place. Example: identity ("abc", "xyz") is
     * stored as "abc : xyz".
     */
    public final void setIdentities(ArrayList<ConsumerIdentity> value) {
        Preconditions.checkParameterNotNull(value, "");
        this.identities = value;
        if (!(value).isEmpty()) {
            Preferences2.getInstance();
            String owner = this.brandId;
            Iterable<ConsumerIdentity> items = (Iterable<ConsumerIdentity>) value;
            Preconditions.checkParameterNotNull(items, "");
            int size = ((Collection) items).size();
            Collection<String> entries = (Collection<String>) (new ArrayList<String>(size));

            for (ConsumerIdentity item : items) {
                String entry = item.consumerId + " : " + item.issuer;
                entries.add(entry);
            }

            // Turning the list into a set drops duplicates, so two identities with the same id and
            // issuer are stored once.
            Preferences2.setStringSet("monitoringIdentitiesKey", owner, CollectionsKt.toMutableSet((Iterable) (List) entries));
        }

    }

    /**
     * An empty map logs an error and returns false without touching the timestamp. Otherwise it
     * returns true only if a domain that was already non-null got a different value. A first-time
     * value returns false. The timestamp is saved even when nothing changed.
     */
    public final boolean updateCsdsDomains(HashMap<String, String> csdsMap) {
        Preconditions.checkParameterNotNull(csdsMap, "");
        if (csdsMap.isEmpty()) {
            ErrorCode code = ErrorCode.ERR_00000001;
            Logger4.error("MonitoringParamsCache", code, "updateCsdsDomains: no domains received", (Throwable) null);
            return false;
        } else {
            // All four updates run as separate statements before the OR, so every key present in
            // the map is saved.
            boolean smtChanged = this.updateDomain(csdsMap, "smt", this.smtDomain);
            boolean loggosChanged = this.updateDomain(csdsMap, "loggos", this.loggosDomain);
            boolean idpChanged = this.updateDomain(csdsMap, "idp", this.idpDomain);
            boolean acCdnChanged = this.updateDomain(csdsMap, "acCdnDomain", this.acCdnDomain);
            long currentTimeMillis = System.currentTimeMillis();
            this.lastCsdsUpdate = currentTimeMillis;
            Preferences2.getInstance();
            Preferences2.setLong("lastCsdsUpdateTimestampKey", this.brandId, this.lastCsdsUpdate);
            return smtChanged || loggosChanged || idpChanged || acCdnChanged;
        }
    }

    /**
     * Example: existing "a.com" and map entry "smt" -> "b.com" saves "b.com", sets smtDomain and
     * returns true. If existingDomain is null the value is still saved but false is returned. A
     * missing key writes nothing and returns false.
     */
    private final boolean updateDomain(HashMap<String, String> map, String key, String existingDomain) {
        String value = map.get(key);
        boolean changed = false;
        if (value != null) {
            Preferences2.getInstance();
            Preferences2.setString(key, this.brandId, value);
            if (existingDomain != null && !Preconditions.areEqual((Object) value, (Object) existingDomain)) {
                changed = true;
            }

            // The case constants are String.hashCode values of the keys; the equals check inside
            // each case guards against hash collisions. A key not listed here is saved but changes
            // no field.
            switch (key.hashCode()) {
                case -1097337145:
                    if (key.equals("loggos")) {
                        this.loggosDomain = value;
                    }
                    break;
                case 104117:
                    if (key.equals("idp")) {
                        this.idpDomain = value;
                    }
                    break;
                case 114010:
                    if (key.equals("smt")) {
                        this.smtDomain = value;
                    }
                    break;
                case 2050180431:
                    if (key.equals("acCdnDomain")) {
                        this.acCdnDomain = value;
                    }
            }
        }

        return changed;
    }

    /**
     * The order matters: identities and entry points are loaded after the scalar values, and
     * csdsDomain last, because it depends on shared state.
     */
    public MonitoringParamsCache(String brandId) {
        super();
        Preconditions.checkParameterNotNull(brandId, "");
        this.brandId = brandId;
        this.identities = new ArrayList();
        this.entryPoints = new JSONArray();
        Preferences2.getInstance();
        this.smtDomain = Preferences2.getString("smt", this.brandId, (String) null);
        Preferences2.getInstance();
        this.loggosDomain = Preferences2.getString("loggos", this.brandId, (String) null);
        Preferences2.getInstance();
        this.idpDomain = Preferences2.getString("idp", this.brandId, (String) null);
        Preferences2.getInstance();
        this.acCdnDomain = Preferences2.getString("acCdnDomain", this.brandId, (String) null);
        Preferences2.getInstance();
        this.lastCsdsUpdate = Preferences2.getLong("lastCsdsUpdateTimestampKey", this.brandId, 0L);
        Preferences2.getInstance();
        // Writing back the value just read leaves an explicit entry, 0 if none existed before; the
        // other read-then-write pairs below do the same.
        Preferences2.setLong("lastCsdsUpdateTimestampKey", this.brandId, this.lastCsdsUpdate);
        Preferences2.getInstance();
        this.sessionId = Preferences2.getString("sessionIdKey", this.brandId, (String) null);
        Preferences2.getInstance();
        Preferences2.setString("sessionIdKey", this.brandId, this.sessionId);
        Preferences2.getInstance();
        this.visitorId = Preferences2.getString("visitorIdKey", this.brandId, (String) null);
        Preferences2.getInstance();
        Preferences2.setString("visitorIdKey", this.brandId, this.visitorId);
        Preferences2.getInstance();
        this.connectorId = Preferences2.getString("connectorIdKey", this.brandId, (String) null);
        Preferences2.getInstance();
        Preferences2.setString("connectorIdKey", this.brandId, this.connectorId);
        Preferences2.getInstance();
        this.appInstallId = Preferences2.getString("appInstallIdKey", this.brandId, (String) null);
        Preferences2.getInstance();
        Preferences2.setString("appInstallIdKey", this.brandId, this.appInstallId);
        Preferences2.getInstance();
        this.sdkInfoSent = Preferences2.getBoolean("sdkInfoSendKey", this.brandId, false);
        Preferences2.getInstance();
        Preferences2.setBoolean("sdkInfoSendKey", this.brandId, this.sdkInfoSent);
        Preferences2.getInstance();
        // An empty LinkedHashSet default means a brand with nothing stored yields no identities.
        Set<String> storedSet = Preferences2.getStringSet("monitoringIdentitiesKey", this.brandId, (Set) (new LinkedHashSet()));
        Preconditions.checkExpressionNotNull(storedSet, "");
        Iterable<String> storedEntries = (Iterable<String>) storedSet;
        Preconditions.checkParameterNotNull(storedEntries, "");
        int capacity = storedEntries instanceof Collection ? ((Collection) storedEntries).size() : 10;
        Collection<ConsumerIdentity> parsed = (Collection<ConsumerIdentity>) (new ArrayList<ConsumerIdentity>(capacity));

        for (String entry : storedEntries) {
            Preconditions.checkExpressionNotNull(entry, "");
            // Splits on ":" and trims both parts, which reverses the " : " join in setIdentities.
            // Example: "abc : xyz" gives consumerId "abc" and issuer "xyz".
            String consumerId = StringUtils.substringBefore(entry, ":", entry).trim();
            String issuer = StringUtils.substringAfter(entry, ":", entry).trim();
            ConsumerIdentity identity = new ConsumerIdentity(consumerId, issuer);
            parsed.add(identity);
        }

        // Passing the list through setIdentities writes the parsed set back to storage, but only
        // when it is non-empty.
        this.setIdentities(new ArrayList<ConsumerIdentity>((Collection) ((List) parsed)));
        Preferences2.getInstance();
        String rawEntryPoints = Preferences2.getString("MONITORING_ENTRY_POINTS", this.brandId, (String) null);
        JSONArray parsedEntryPoints;
        if (rawEntryPoints != null) {
            try {
                parsedEntryPoints = new JSONArray(rawEntryPoints);
            } catch (JSONException e) {
                Logger4.warn("MonitoringParamsCache", "Failed to parse JSON array of entry points", null);
                parsedEntryPoints = null;
            }
        } else {
            parsedEntryPoints = null;
        }
        // Overrides the empty array set earlier. No stored text or invalid JSON leaves entryPoints
        // null, and then nothing is written back.
        this.entryPoints = parsedEntryPoints;
        if (this.entryPoints != null) {
            Preferences2.getInstance();
            Preferences2.setString("MONITORING_ENTRY_POINTS", this.brandId, this.entryPoints.toString());
        }

        // Brands starting with "qa" or "le" get the QA CSDS URL resource. Example: "qa123" takes
        // csds_qa_url and "acme" takes csds_url.
        boolean qaBrand = StringUtils.startsWith(this.brandId, "qa", false) || StringUtils.startsWith(this.brandId, "le", false);
        Context appContext = MonitoringSdk.getState().appContext;
        Resources resources;
        if (appContext != null) {
            resources = appContext.getResources();
            if (resources != null) {
                String domain = resources.getString(qaBrand ? R.string.csds_qa_url : R.string.csds_url);
                this.csdsDomain = domain;
                return;
            }
        }

        // Reached when there is no app context or it returns no resources.
        this.csdsDomain = null;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}
