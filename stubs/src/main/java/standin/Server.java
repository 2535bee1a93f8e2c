package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import ixririo.plugins.commons.Sched;

/**
 * Stand-in for a Bukkit server with Holographic Displays, not a game server: loads one plug-in
 * through its plugin.yml, gives it one world, and takes console lines (see the README). It prints
 * what players are sent, broadcasts, the console's messages, teleports, slot and flight changes.
 */
public class Server {

	public static PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);

	public static final World world = new World();
	public static final Map<String, PluginCommand> commands = new HashMap<>();
	public static final Map<String, Player> players = new HashMap<>();
	public static final BukkitScheduler scheduler = new BukkitScheduler();
	public static PluginManager pluginManager;
	public static JavaPlugin plugin;

	private static final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			out.println(message);
		}

		@Override
		public boolean hasPermission(String permission) {
			return true;
		}
	};

	/** Loads the plug-in jar given as the argument, then reads console lines until stop or the end of the input. */
	public static void main(String[] args) throws Exception {
		enable(new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, Server.class.getClassLoader()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");)
			run(line);
		disable();
	}

	/** Starts afresh with the plug-in whose plugin.yml the class loader holds: its data folder is plugins/NAME. */
	public static void enable(ClassLoader loader) throws Exception {
		commands.clear();
		players.clear();
		HologramsAPI.getHolograms().clear();
		pluginManager = new PluginManager();
		Map<String, Object> yml = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.setDataFolder(new File("plugins", (String) yml.get("name")));
		for (Object name : ((Map<?, ?>) yml.get("commands")).keySet())
			commands.put((String) name, new PluginCommand());
		plugin.onEnable();
		Sched.await();
	}

	public static void disable() {
		Sched.await();
		plugin.onDisable();
	}

	/** Runs one console line, a server tick, then waits for the background work that it started. */
	public static void run(String line) {
		if (!line.isBlank())
			tick(line, () -> handle(line.trim(), line.trim().split(" +")));
	}

	/** Runs a tick's work, waits for the background work that it started, then runs the next tick's tasks. */
	private static void tick(String name, Runnable work) {
		try {
			synchronized (Sched.tick) {
				work.run();
			}
		} catch (RuntimeException e) {
			out.println("Cannot run '" + name + "': " + e);
		}
		Sched.await();
		Runnable task = scheduler.tasks.poll();
		if (task != null)
			tick("a task", task);
	}

	private static void handle(String line, String[] words) {
		Player player = words.length > 1 ? players.get(words[1]) : null;
		switch (words[0]) {
			case "join" -> players.put(words[1], new Player(words[1], words.length > 2 && words[2].equals("op"), world.getSpawnLocation()));
			case "move" -> {
				Location to = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
				pluginManager.callEvent(new PlayerMoveEvent(player, player.getLocation(), to));
				player.setLocation(to);
			}
			case "fly" -> {
				pluginManager.callEvent(new PlayerToggleFlightEvent(player, words[2].equals("on")));
				player.setFlying(words[2].equals("on"));
			}
			case "item" -> player.getInventory().setItem(4, new ItemStack(line.split(" +", 3)[2]));
			case "quit" -> {
				pluginManager.callEvent(new PlayerQuitEvent(player));
				players.remove(words[1]);
			}
			case "holograms" -> HologramsAPI.getHolograms().forEach(out::println);
			default -> {
				if (words[0].startsWith("/"))
					dispatch(console, words);
				else
					dispatch(players.get(words[0]), Arrays.copyOfRange(words, 1, words.length));
			}
		}
	}

	private static void dispatch(CommandSender sender, String[] words) {
		PluginCommand command = commands.get(words[0].substring(1));
		if (command == null || sender == null || !words[0].startsWith("/"))
			out.println("Unknown player or command: " + String.join(" ", words));
		else
			command.getExecutor().onCommand(sender, command, words[0].substring(1), Arrays.copyOfRange(words, 1, words.length));
	}
}
