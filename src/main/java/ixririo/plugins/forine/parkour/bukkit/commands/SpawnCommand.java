/*
 * Teleports a player to the spawn of their current world, but refuses while the player has an
 * active ParkourSession.
 */
package ixririo.plugins.forine.parkour.bukkit.commands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ixririo.plugins.forine.parkour.bukkit.ForineParkour;
import ixririo.plugins.forine.parkour.bukkit.ParkourSession;

public class SpawnCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (!(sender instanceof Player)) {
			sender.sendMessage("§cонет, ехх §7(вы не игрок)");
			return true;
		}

		Player player = (Player) sender;

		ParkourSession session = ForineParkour.getInstance().getSessions().get(player);

		// A missing entry in the session map means the player is not running a parkour, so the
		// teleport is allowed.
		if (session == null) {
			player.teleport(player.getWorld().getSpawnLocation());
		} else {
			player.sendMessage("§cНельзя тп на спаун во время паркура.");
		}

		return true;
	}

}
