/*
 * Lets a player with the forine.admin permission build a parkour in three steps: create sets the
 * start, check appends checkpoints, and finish sets the end, makes it the plugin's parkour and
 * saves it. Each unfinished parkour is kept per player in the creating map between commands, so
 * the calls must come in the order create, any number of check, then finish. Holograms are spawned
 * again after each step so they show the new point. Every path returns true, so Bukkit never
 * prints its own usage text.
 */
package ixririo.plugins.forine.parkour.bukkit.commands;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ixririo.plugins.forine.parkour.bukkit.ForineParkour;
import ixririo.plugins.forine.parkour.bukkit.data.ParkourDatabase;
import ixririo.plugins.forine.parkour.bukkit.data.parkours.BlockVector;
import ixririo.plugins.forine.parkour.bukkit.data.parkours.Parkour;

public class ParkourAdminCommand implements CommandExecutor {

	/**
	 * Holds each player's unfinished parkour from create until finish removes it; a player who
	 * never runs finish keeps the entry.
	 */
	private final Map<Player, Parkour> creating = new HashMap<>();

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// The permission check comes before the player check, so a console without the permission
		// gets the permission message.
		if (!sender.hasPermission("forine.admin")) {
			sender.sendMessage("§cонет, ехх §7(нет прав для выполнения этой команды)");
			return true;
		}

		if (!(sender instanceof Player)) {
			sender.sendMessage("§cонет, ехх §7(вы не игрок)");
			return true;
		}

		Player player = (Player) sender;

		// Exactly one argument is accepted; for example "/parkour-admin check x" shows the usage.
		if (args.length != 1) {
			sendUsage(sender);
		} else {
			Parkour parkour;
			BlockVector vec;
			switch (args[0]) {
				case "create":
					if (this.creating.containsKey(player)) {
						player.sendMessage("§cЗакончите создание паркура /parkour-admin finish");
					} else {
						parkour = new Parkour();
						// Uses this server's name, the same value ParkourDatabase uses to look up
						// the parkour when it loads.
						parkour.create(ForineParkour.getInstance().getServerName());
						parkour.setStart(new BlockVector(player.getLocation()));
						parkour.spawnHolograms();
						this.creating.put(player, parkour);
						player.sendMessage("§aНачато создание паркура. Старт установлен на " + parkour.getStart());
					}
					break;
				case "check":
					if (this.creating.containsKey(player)) {
						parkour = this.creating.get(player);
						vec = new BlockVector(player.getLocation());
						parkour.getCheckpoints().add(vec);
						parkour.spawnHolograms();
						// The number is the list size after the add, so the first check reports
						// #1.
						player.sendMessage("§aЧекпонит #" + parkour.getCheckpoints().size() + " установлен на " + vec);
					} else {
						player.sendMessage("§cНачните создание паркура /parkour-admin create");
					}
					break;
				case "finish":
					if (this.creating.containsKey(player)) {
						// remove both returns the parkour and ends the creation state, so a new
						// create is allowed right after.
						parkour = this.creating.remove(player);
						vec = new BlockVector(player.getLocation());
						parkour.setEnd(vec);
						parkour.spawnHolograms();
						// The parkour is made the active one before it is saved.
						ForineParkour.getInstance().setParkour(parkour);
						ParkourDatabase.saveParkour(parkour);
						player.sendMessage("§aФиниш установлен на " + vec + ", создание закончено");
					} else {
						player.sendMessage("§cНачните создание паркура /parkour-admin create");
					}
					break;
				default:
					sendUsage(sender);
			}
		}

		return true;
	}

	public void sendUsage(CommandSender sender) {
		sender.sendMessage("§c/parkour-admin create - начать создание паркура и установить старт");
		sender.sendMessage("§c/parkour-admin check - устаночить чекпоинт");
		sender.sendMessage("§c/parkour-admin finish - установить финиш и закончить создание");
	}

}
