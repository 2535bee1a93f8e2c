package ixririo.plugins.forine.parkour.bukkit;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import ixririo.plugins.commons.Sched;
import ixririo.plugins.commons.Utils;
import ixririo.plugins.forine.parkour.bukkit.data.ParkourDatabase;
import ixririo.plugins.forine.parkour.bukkit.data.parkours.BlockVector;
import ixririo.plugins.forine.parkour.bukkit.data.parkours.Parkour;
import ixririo.plugins.forine.parkour.bukkit.data.stats.PlayerParkourStats;
import ixririo.plugins.forine.parkour.bukkit.events.ForineParkourEndEvent;

/**
 * Сессия для игрока, проходящего паркур.
 */
@Data
public class ParkourSession {

	private final Player player;

	private final Parkour parkour;

	/**
	 * Время начала паркура.
	 */
	private final long startTime = System.currentTimeMillis();

	/**
	 * Чекпоинты, которые игрок уже проходил.
	 */
	private final List<BlockVector> passed = new ArrayList<>();

	/**
	 * Чекпоинты, которые игрок ещё не проходил.
	 */
	private final List<BlockVector> remains = new ArrayList<>();

	/**
	 * Айтем из слота для аддонов, которые был у игрока до начала паркура.
	 */
	private final ItemStack gadget;

	/**
	 * Статистика паркура игока.
	 */
	private PlayerParkourStats stats;

	public ParkourSession(Player player, Parkour parkour) {
		this.player = player;
		this.parkour = parkour;

		// Keeps the checkpoint order, which handleMove uses to check that checkpoints are reached
		// in sequence.
		remains.addAll(parkour.getCheckpoints());

		// Выключаем полёт, если он был включён.
		if (player.isFlying())
			player.setFlying(false);

		// Сохраняем айтем из слота для аддонов и убираем его.
		gadget = player.getInventory().getItem(4);
		// Slot 4 is emptied for the run and restored when the parkour ends.
		if (gadget != null)
			player.getInventory().setItem(4, null);

		// Загружаем стату игрока.
		Sched.async(() -> {
			// Until this finishes, handleMove ignores every move. A null result ends the session.
			stats = ParkourDatabase.loadStats(player);

			if (stats == null) {
				player.sendMessage("§cПроизошла ошибка, попробуйте ещё раз.");
				// The end event changes the sessions map and the inventory, so it runs on the main thread.
				Bukkit.getScheduler().runTask(ForineParkour.getInstance(), () ->
						Bukkit.getPluginManager().callEvent(new ForineParkourEndEvent(player, this, ForineParkourEndEvent.Reason.DATA_NOT_LOADED)));
			}
		});
	}

	/**
	 * Вызывается при перемещении игрока.
	 *
	 * @param loc локация
	 */
	public void handleMove(Location loc) {
		if (stats == null)
			return; // Ожидаем загрузки данных из БД

		if (!parkour.getEnd().isThisBlock(loc)) {
			// Игрок находится не на конечном блоке.

			// Ищем блок на который наступил игроком.
			for (BlockVector vec : remains) {
				if (vec.isThisBlock(loc)) {
					// Наступил.

					remains.remove(vec);

					// A checkpoint is valid only if its position in the list equals the number
					// already passed. After one checkpoint, only #2 (index 1) is accepted.
					// Checkpoints already passed are not in remains, so stepping on them again
					// does nothing.
					if (parkour.getCheckpoints().indexOf(vec) != passed.size()) {
						// Наступил не на тот блок.
						failParkour();
						return;
					}

					passed.add(vec);

					// Index plus one gives a 1-based number for the player.
					player.sendMessage("§aВы достигли чекпоинта #" + (parkour.getCheckpoints().indexOf(vec) + 1));

					break;
				}
			}
		} else {
			// Игрок находится на конечном блоке.

			if (remains.size() == 0) {
				// Игрок пробил все чекпоинты, паркур завершён.

				long time = System.currentTimeMillis() - startTime;

				// Elapsed milliseconds are cut to whole seconds. For example, 125400 ms becomes
				// 125 s, which is shown as 2 minutes 5 seconds.
				player.sendMessage("§aВы прошли паркур за " + periodToString(time / 1000));

				boolean saved = false;

				// Установлен ли новый рекорд?
				if (stats.getTime() == -1) {
					// Не было ни одной попытки пройти паркур.
					stats.setTime(time);
					saved = true;
					ParkourDatabase.saveStats(stats);
				} else if (time < stats.getTime()) {
					// Новый рекорд.
					player.sendMessage("§7Установлен новый рекорд, предыдущее время: " + periodToString(stats.getTime() / 1000, false));
					stats.setTime(time);
					saved = true;
					ParkourDatabase.saveStats(stats);
				}

				// An effectively final copy so the lambda can read it. Stats are saved exactly
				// once, here or in the lambda.
				boolean saveState = saved;

				Sched.async(() -> {
					// Асинхронно ищем рекорд на сервере
					long best = ParkourDatabase.getBestTime();

					// A value of -2 skips the broadcast. A value of -1 always broadcasts. The record
					// saved above may already be read back as the best, so an equal time counts too.
					if (best != -2 && (best == -1 || time <= best))
						Bukkit.broadcastMessage("§6Игрок §c" + player.getName() + " §6установил рекорд: " +
								"§eпаркур пройден за " + periodToString(time / 1000));

					if (!saveState)
						// Статистика выше не сохранялась, сохраняем здесь
						ParkourDatabase.saveStats(stats);
				});

				Bukkit.getPluginManager().callEvent(new ForineParkourEndEvent(player, this, ForineParkourEndEvent.Reason.SUCCESS));
			} else {
				// Игрок наступил на конечный чекпоинт, минуя остальные.

				failParkour();
			}
		}
	}

	/**
	 * Возвращает на последний чекпоинт.
	 */
	public void returnToCheckpoint() {
		// With no checkpoint passed, the player is returned to the start block.
		BlockVector vec = passed.size() == 0 ? parkour.getStart() : passed.get(passed.size() - 1);

		Location loc = new Location(player.getLocation().getWorld(), vec.x + 0.5, vec.y, vec.z + 0.5);

		player.teleport(loc);

		// Compares by reference, and this is true only when the start block itself was chosen
		// above.
		if (vec == parkour.getStart())
			player.sendMessage("§aВы вернулись на старт");
		else
			player.sendMessage("§aВы вернулись на предыдущий чекпоинт");
	}

	/**
	 * Происходит, когда вы пропустили чекпоинты.
	 */
	public void failParkour() {
		player.sendMessage("§cВы пропустили чекпоинты. Паркур не засчитан.");
		Bukkit.getPluginManager().callEvent(new ForineParkourEndEvent(player, this, ForineParkourEndEvent.Reason.SKIPPED_CHECKPOINT));
	}

	/**
	 * Останавливает паркур.
	 */
	public void stopParkour() {
		player.sendMessage("§cВы вышли из паркура.");
		Bukkit.getPluginManager().callEvent(new ForineParkourEndEvent(player, this, ForineParkourEndEvent.Reason.STOPPED));
	}

	private static String periodToString(long sec) {
		return periodToString(sec, true);
	}

	private static String periodToString(long sec, boolean accusative) {
		// Exactly 60 seconds still prints as seconds. 120 prints minutes only, because the
		// remainder is zero.
		if (sec > 60) {
			long min = sec / 60;
			sec = sec % 60;

			String minString = Utils.numeralInCase(min, 
					"минут" + (accusative ? "у" : "а"), 
					"минуты", 
					"минут");

			if (sec == 0)
				return minString;
			else
				return minString + " " + Utils.numeralInCase(sec,
						"секунд" + (accusative ? "у" : "а"),
						"секунды",
						"секунд");
		} else {
			return Utils.numeralInCase(sec,
					"секунд" + (accusative ? "у" : "а"),
					"секунды",
					"секунд");
		}
	}

}
