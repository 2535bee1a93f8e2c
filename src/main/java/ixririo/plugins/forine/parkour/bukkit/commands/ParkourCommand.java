/*
 * Gives a player who is running a parkour two subcommands, return and stop. It looks up the
 * player's ParkourSession in the plugin's session map and hands the work to that session.
 */
package ixririo.plugins.forine.parkour.bukkit.commands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ixririo.plugins.forine.parkour.bukkit.ForineParkour;
import ixririo.plugins.forine.parkour.bukkit.ParkourSession;

public class ParkourCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage("§cонет, ехх §7(вы не игрок)");
			return true;
		}

		Player player = (Player) sender;

		ParkourSession session = ForineParkour.getInstance().getSessions().get(player);

		// The session is checked before the arguments, so a player with no session sees this
		// message even when the arguments are wrong.
		if (session == null) {
			player.sendMessage("§cВы не начинали паркур. Сначала его нужно найти и встать на старт");
		} else {
			if (args.length != 1) {
				sendUsage(sender);
			} else {
				switch (args[0]) {
					case "return":
						// Sends the player back through the session's own returnToCheckpoint
						// logic.
						session.returnToCheckpoint();
						break;
					case "stop":
						session.stopParkour();
						break;
					default:
						sendUsage(sender);
				}
			}
		}

		return true;
	}

	public void sendUsage(CommandSender sender) {
		sender.sendMessage("§cВведите /parkour return, чтобы вернуться на чекпоинт");
		sender.sendMessage("§cВведите /parkour stop, чтобы завершить паркур");
	}

}
