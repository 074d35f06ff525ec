// Stand-in for the Adobe Mobile SDK (com.adobe.marketing.mobile), which no Maven registry serves:
// the callback the SDK calls with a result.
package com.adobe.marketing.mobile;

public interface AdobeCallback<T> {

    void call(T value);
}
