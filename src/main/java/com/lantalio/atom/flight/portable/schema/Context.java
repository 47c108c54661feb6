package com.lantalio.atom.flight.portable.schema;

/**
 * What a scheme handler is given: the processor that received the link.
 */
public class Context {
    private final ISchemeProcessor processor;

    public Context(ISchemeProcessor processor) {
        this.processor = processor;
    }

    public ISchemeProcessor getSchemaProcessor() {
        return processor;
    }
}
