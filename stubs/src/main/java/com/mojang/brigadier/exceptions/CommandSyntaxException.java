// Stand-in for Brigadier's CommandSyntaxException, which the host provides.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
