package com.dorrifen.banking.pushnotification.services.model;

/**
 * The token update this app sends.
 */
public class PushUpdateTokenRequest extends AbstractPushUpdateTokenRequest {
}
