package com.dorrifen.banking.commons.config;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import app.core.ConfigMap;

/**
 * Reads a property-list config into a flat key to string map: each key element's text is the key,
 * and the next value element (string, integer, real, date, true or false) gives its value.
 * Nesting (dict, array) is ignored.
 */
public final class ConfigDefaultHandler extends DefaultHandler {

    private final ConfigMap config;
    private final StringBuilder text = new StringBuilder();
    private String key;

    public ConfigDefaultHandler(ConfigMap config) {
        this.config = config;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = qName.isEmpty() ? localName : qName;
        switch (name) {
            case "key":
                key = text.toString().trim();
                break;
            case "string":
            case "integer":
            case "real":
            case "date":
                put(text.toString().trim());
                break;
            case "true":
            case "false":
                put(name);
                break;
            default:
                break;
        }
        text.setLength(0);
    }

    private void put(String value) {
        if (key != null) {
            config.values.put(key, value);
            key = null;
        }
    }
}
