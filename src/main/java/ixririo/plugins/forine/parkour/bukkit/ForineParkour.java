/*
 * Runs the parkour plugin: it holds one active parkour and a map of player sessions, and Bukkit
 * events drive them. Moving onto the start block opens a session. Later block changes go to that
 * session's handleMove. Enabling flight or dropping below Y 0 fires ForineParkourEndEvent, and a
 * player quitting reaches the same event through stopParkour. The end handler removes the session
 * and gives back the slot 4 item.
 */
package ixririo.plugins.forine.parkour.bukkit;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.plugin.java.JavaPlugin;

import ixririo.plugins.forine.parkour.bukkit.commands.ParkourAdminCommand;
import ixririo.plugins.forine.parkour.bukkit.commands.ParkourCommand;
import ixririo.plugins.forine.parkour.bukkit.commands.SpawnCommand;
import ixririo.plugins.forine.parkour.bukkit.data.ParkourDatabase;
import ixririo.plugins.forine.parkour.bukkit.data.parkours.BlockVector;
import ixririo.plugins.forine.parkour.bukkit.data.parkours.Parkour;
import ixririo.plugins.forine.parkour.bukkit.events.ForineParkourEndEvent;
import ixririo.plugins.forine.parkour.bukkit.events.ForineParkourStartEvent;
import ixririo.plugins.forine.sql.api.SQLConnectionAPI;

public class ForineParkour extends JavaPlugin implements Listener {

	@Getter
	private static ForineParkour instance;

	@Getter
	private String serverName;

	/**
	 * Текущий паркур.
	 */
	@Getter
	private Parkour parkour;

	/**
	 * The old parkour's holograms are removed before the swap, so only the current parkour's
	 * labels stay in the world.
	 */
	public void setParkour(Parkour parkour) {
		if (this.parkour != null)
			this.parkour.removeHolograms();

		this.parkour = parkour;
		parkour.spawnHolograms();
	}

	/**
	 * Сессии паркура.
	 */
	@Getter
	private final Map<Player, ParkourSession> sessions = new HashMap<>();

	@Override
	public void onEnable() {
		// Set first, because createHologram and the session's scheduled task read this static
		// instance.
		instance = this;

		// This writes the bundled config only when none exists, so the serverName read below comes
		// from a file on disk.
		this.saveDefaultConfig();
		serverName = this.getConfig().getString("serverName");

		this.getCommand("parkour").setExecutor(new ParkourCommand());
		this.getCommand("parkour-admin").setExecutor(new ParkourAdminCommand());
		this.getCommand("spawn").setExecutor(new SpawnCommand());

		Bukkit.getPluginManager().registerEvents(this, this);

		ParkourDatabase.setConnection(SQLConnectionAPI.getConnection(this));
	}

	@Override
	public void onDisable() {
		// Removes the current holograms so none are left in the world once the plugin unloads.
		if (parkour != null)
			parkour.removeHolograms();
	}

	@EventHandler
	public void onForineParkourEnd(ForineParkourEndEvent e) {
		// Taking the session out of the map means any later end event for the same player finds
		// null and does nothing.
		ParkourSession session = sessions.remove(e.getPlayer());

		// Puts back the slot 4 item that the session cleared when it started, unless the session
		// had already ended.
		if (session != null && session.getGadget() != null)
			e.getPlayer().getInventory().setItem(4, session.getGadget());
	}

	@EventHandler
	public void onPlayerToggleFlight(PlayerToggleFlightEvent e) {
		Player player = e.getPlayer();

		// Only switching flight on ends a run; turning it off is ignored.
		if (e.isFlying() && sessions.containsKey(player)) {
			player.sendMessage("§cВы включили полёт. Паркур не засчитан.");
			Bukkit.getPluginManager().callEvent(new ForineParkourEndEvent(player, sessions.get(player), ForineParkourEndEvent.Reason.FLIGHT_ENABLED));
		}
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e) {
		Player player = e.getPlayer();

		ParkourSession session = sessions.get(player);

		if (session != null)
			session.stopParkour();
	}

	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e) {
		Location from = e.getFrom(), to = e.getTo();

		// A move inside one block is skipped. For example, going from x 10.2 to 10.8 keeps block
		// 10, so start and checkpoint checks run only when the block changes.
		if (from.getBlockX() == to.getBlockX() && from.getBlockY() == to.getBlockY() && from.getBlockZ() == to.getBlockZ())
			return;

		Player player = e.getPlayer();

		ParkourSession session = sessions.get(player);

		if (session != null) {
			// Пробегает паркур.

			if (to.getY() < 0.0) {
				// Any Y below 0.0 counts as a fall into the void.
				player.sendMessage("§cВы упали. Паркур не засчитан.");
				Bukkit.getPluginManager().callEvent(new ForineParkourEndEvent(player, session, ForineParkourEndEvent.Reason.FALL_INTO_VOID));
			} else {
				// The session ignores this call until its stats have loaded from the database.
				session.handleMove(to);
			}
		} else if (parkour != null && parkour.getStart().isThisBlock(to)) {
			// Игрок наступил на стартовый блок.

			session = new ParkourSession(player, parkour);

			// The session is stored before the start event fires, so its listeners already see the
			// player as parkouring.
			sessions.put(player, session);

			Bukkit.getPluginManager().callEvent(new ForineParkourStartEvent(player, session));

			player.sendMessage("§aВы начали проходить паркур!");
			player.sendMessage("§7Чтобы прервать прохождение, введите §a/parkour stop");
			player.sendMessage("§7Чтобы вернуться на последний чекпоинт, введите §a/parkour return");
		}
	}

	/**
	 * Создаёт голограмму в точке над блоком.
	 *
	 * @param vec блок
	 * @return голограмма
	 */
	public static Hologram createHologram(BlockVector vec) {
		// The hologram goes in the first loaded world, centred on the block and 2.5 above it. For
		// example, block (10, 64, -3) gives (10.5, 66.5, -2.5).
		Location loc = new Location(Bukkit.getWorlds().get(0), vec.x + 0.5, vec.y + 2.5, vec.z + 0.5);

		return HologramsAPI.createHologram(instance, loc);
	}

	/**
	 * True from stepping on the start block until the end event handler removes the session.
	 */
	public boolean parkouring(Player player) {
		return sessions.containsKey(player);
	}
}
