// Stand-in for brigadier's dispatcher: literal commands without arguments.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CommandDispatcher<S> {
    private final Map<String, Command<S>> commands = new LinkedHashMap<>();

    public void register(LiteralArgumentBuilder<S> command) {
        commands.put(command.getLiteral(), command.getCommand());
    }

    public Set<String> names() {
        return commands.keySet();
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        String[] parts = input.trim().split(" ");
        Command<S> command = commands.get(parts[0]);
        if (command == null) throw new CommandSyntaxException("Unknown command: " + parts[0]);
        // Any word after the name fails here; brigadier would parse it as arguments.
        if (parts.length > 1) throw new CommandSyntaxException("Incorrect argument for command: " + input);
        return command.run(new CommandContext<>(source));
    }
}
