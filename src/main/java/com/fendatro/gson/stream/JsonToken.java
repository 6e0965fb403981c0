package com.fendatro.gson.stream;

/**
 * Kinds of token a JSON stream reader reports. NAME appears only inside an object, before each
 * value, and END_DOCUMENT means no further tokens remain.
 */
public enum JsonToken {
    /**
     * Among other places, an opening bracket may be used to mark the start of a JSON array. Arrays
     * contain zero or more values.
     */
    BEGIN_ARRAY,

    /**
     * A closing bracket is used to mark the end of a JSON array.
     */
    END_ARRAY,

    /**
     * An opening curly brace is used to mark the start of a JSON object. Objects contain zero or
     * more name-value pairs, each of which is introduced by a {@link #NAME} token.
     */
    BEGIN_OBJECT,

    /**
     * A closing curly brace is used to mark the end of a JSON object.
     */
    END_OBJECT,

    /**
     * A JSON object name. Within each JSON object, a name can occur at most once.
     */
    NAME,

    /**
     * A JSON string.
     */
    STRING,

    /**
     * A JSON number.
     */
    NUMBER,

    /**
     * A JSON {@code true} or {@code false}.
     */
    BOOLEAN,

    /**
     * A JSON {@code null}.
     */
    NULL,

    /**
     * The end of the JSON stream.
     */
    END_DOCUMENT
}
