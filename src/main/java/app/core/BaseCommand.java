package app.core;

/** A command whose end its caller may hear of (commandCallback). */
public abstract class BaseCommand {
    public CommandCallback commandCallback;
}
