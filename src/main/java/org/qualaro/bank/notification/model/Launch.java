/*
 * Carries the launch section of a push message: where the app was opened from, which action to
 * take, and a parameter string holding JSON. parseLaunchParam turns that string into an object of
 * the requested class, using a JsonMapper built fresh on each call.
 */
package org.qualaro.bank.notification.model;

import android.text.TextUtils;

import com.dorrifen.banking.commons.json.JsonParserException;

import app.core.JsonMapper;
import app.core.JsonMapperBuilder;
import app.core.Preconditions;
import app.core.StringUtils;

import org.qualaro.bank.notification.parser.ApsFormatException;

public final class Launch {
    private String launchFrom;
    private String launchAction;

    private String launchParam;

    public final String getLaunchFrom() {
        return this.launchFrom;
    }

    public final void setLaunchFrom(String launchFrom) {
        this.launchFrom = launchFrom;
    }

    public final String getLaunchAction() {
        return this.launchAction;
    }

    public final void setLaunchAction(String launchAction) {
        this.launchAction = launchAction;
    }

    public final String getLaunchParam() {
        return this.launchParam;
    }

    public final void setLaunchParam(String launchParam) {
        this.launchParam = launchParam;
    }

    /**
     * Empty or null text fails with ApsFormatException before any mapping is tried. Mapper errors
     * are rethrown wrapped in ApsFormatException, so callers handle a single exception type.
     */
    public final <T> T parseLaunchParam(Class<T> type) throws ApsFormatException {
        JsonMapper mapper = (new JsonMapperBuilder()).build();
        if (TextUtils.isEmpty((CharSequence)this.launchParam)) {
            throw (new ApsFormatException("launchPAram is empty or null"));
        } else {
            String param = this.launchParam;
            Preconditions.checkNotNull(param);
            // The Java literal stands for two backslash characters. Such pairs are replaced with
            // nothing and the result is written back to launchParam, so later getLaunchParam and
            // toString calls see the cleaned text. For example, {\\"id\\":1} becomes {"id":1}
            // before the mapper reads it.
            if (StringUtils.contains((CharSequence)param, (CharSequence)"\\\\", false)) {
                param = this.launchParam;
                Preconditions.checkNotNull(param);
                this.launchParam = StringUtils.replace(param, "\\\\", "", false);
            }

            try {
                return mapper.readValue(this.launchParam, type);
            } catch (JsonParserException e) {
                throw (new ApsFormatException("JsonParser failed for launchParam", (Throwable)e));
            }
        }
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Launch[launchFrom=").append(this.launchFrom).append(",launchAction=").append(this.launchAction).append(",launchParam=").append(this.launchParam).append(']');
        return builder.toString();
    }

}
