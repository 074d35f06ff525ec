package app.core;

/** Hears a tap on the row at an adapter position of an account list. */
public interface QuickBalanceListener {
    void onItemClick(int index);
}
