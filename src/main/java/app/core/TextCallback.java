/*
 * Single-method callback that receives text as a CharSequence.
 */
package app.core;

public interface TextCallback {
	void onText(CharSequence text);
}
