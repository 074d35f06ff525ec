package app.core;

/** The conversation's target and brand (the conversation screen gives the brand id for both). */
public interface TtrHost {

    String getTargetId();

    String getBrandId();
}
