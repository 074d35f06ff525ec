package app.core;

/**
 * Marks a screen (activity or fragment) of the banking part of the app.
 */
public interface BankingScreen {
}
