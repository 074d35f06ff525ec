package com.dorrifen.banking.services.repository;

/**
 * The parsed answer of a repository call; the content is null when the answer could not be read.
 */
public class RepositoryResult<T> {

    private final T content;

    public RepositoryResult(T content) {
        this.content = content;
    }

    public T getContent() {
        return content;
    }
}
