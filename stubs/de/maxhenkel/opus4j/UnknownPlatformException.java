// Stand-in for opus4j (de.maxhenkel.opus4j): thrown when no native Opus library fits the platform.
package de.maxhenkel.opus4j;

public class UnknownPlatformException extends Exception {

    public UnknownPlatformException(String message) {
        super(message);
    }
}
