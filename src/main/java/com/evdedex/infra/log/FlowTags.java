package com.evdedex.infra.log;

/** The flow a timing report belongs to. */
public enum FlowTags {
    LOGIN
}
