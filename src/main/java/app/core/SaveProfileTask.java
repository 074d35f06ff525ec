/*
 * Wraps one saveProfile call in a Runnable, so storing the given profile can be handed to anything
 * that runs Runnables, such as an executor.
 */
package app.core;

/** Stores a fetched agent profile with the users. */
final class SaveProfileTask implements Runnable {
    private final ConsumerRepository repository;
    private final AgentProfile profile;

    SaveProfileTask(ConsumerRepository repository, AgentProfile profile) {
        this.repository = repository;
        this.profile = profile;
    }

    @Override
    public void run() {
        repository.saveProfile(profile);
    }
}
