package org.bukkit.command;

import lombok.Getter;
import lombok.Setter;

/** Stand-in for a command that plugin.yml names: the stand-in server hands it to its executor. */
@Getter
@Setter
public class PluginCommand extends Command {

	private CommandExecutor executor;
}
