/*
 * Drives the plug-in end to end by feeding console lines to Server.run, collecting everything
 * printed in a byte buffer and every start or end event in a list. The tests then check that text,
 * the events, the holograms and rows read back over JDBC. Before each test the database is
 * emptied, the plug-in enabled with this class registered as a listener, and the course built by
 * Admin; after each test the plug-in is disabled. Output checks look at a single run batch,
 * because run clears the buffer first.
 */
package ixririo.plugins.forine.parkour.bukkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;

import ixririo.plugins.forine.parkour.bukkit.events.ForineParkourEndEvent;
import ixririo.plugins.forine.parkour.bukkit.events.ForineParkourEndEvent.Reason;
import ixririo.plugins.forine.parkour.bukkit.events.ForineParkourStartEvent;
import standin.Server;

/**
 * The plug-in as the stand-in server loads it, on H2 in MySQL mode. Each test starts with a course
 * that the op Admin built: start 10,64,0, checkpoints 12,64,0 and 14,64,0, end 16,64,0; Alex plays.
 */
public class ForineParkourTest implements Listener {

	/**
	 * A full pass in order; tests replay parts of it by index, e.g. RUN[0] then RUN[2] skips
	 * checkpoint #1.
	 */
	private static final String[] RUN = { "move Alex 10 64 0", "move Alex 12 64 0", "move Alex 14 64 0", "move Alex 16 64 0" };

	/**
	 * Tests expect this as the final line when a checkpoint is skipped or the end is reached too
	 * soon.
	 */
	private static final String SKIPPED = "[Alex] §cВы пропустили чекпоинты. Паркур не засчитан.\n";

	/**
	 * Receives everything Server prints once start() points Server.out at it; run() resets it for
	 * each batch.
	 */
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();

	/**
	 * Holds "start <name>" strings and Reason values in firing order, so one equals check covers
	 * both kinds; the list takes adds from any thread.
	 */
	private final List<Object> events = new CopyOnWriteArrayList<>();

	private String built;

	/**
	 * Thread that delivered the latest end event; statsThatFailToLoadEndTheRun requires it to be
	 * the test thread.
	 */
	private Thread endThread;

	@BeforeEach
	void start() throws Exception {
		// Removes every stored table, so no course or stats carry over; it must come before
		// enable, which loads the stored course.
		sql("DROP ALL OBJECTS");
		// Set before enable and the build so that their output lands in the buffer.
		Server.out = new PrintStream(output, true, StandardCharsets.UTF_8);
		enable();
		// Admin is op and so holds every permission; Alex joins last as a non-op player.
		built = run("join Admin op", "move Admin 10 64 0", "Admin /parkour-admin create", "move Admin 12 64 0",
				"Admin /parkour-admin check", "move Admin 14 64 0", "Admin /parkour-admin check", "move Admin 16 64 0",
				"Admin /parkour-admin finish", "join Alex");
	}

	@AfterEach
	void stop() {
		// Disabling deletes every hologram, as the first test shows, so none carry over into the
		// next test.
		Server.disable();
	}

	@EventHandler
	public void onStart(ForineParkourStartEvent e) {
		// Stored as a string so it compares equal to the "start Alex" entries the tests expect.
		events.add("start " + e.getPlayer().getName());
	}

	@EventHandler
	public void onEnd(ForineParkourEndEvent e) {
		events.add(e.getReason());
		endThread = Thread.currentThread();
	}

	private void enable() throws Exception {
		// Also called again after a disable in two tests, so each enable registers this listener
		// afresh with the plug-in that Server.plugin then names.
		Server.enable(getClass().getClassLoader());
		Bukkit.getPluginManager().registerEvents(this, Server.plugin);
	}

	private String run(String... lines) {
		// Clears earlier output so the result holds only this batch, e.g. run(RUN[1]) after the
		// start returns only the checkpoint #1 line.
		output.reset();
		for (String line : lines)
			Server.run(line);
		return output.toString(StandardCharsets.UTF_8);
	}

	private void assertEnds(String expected, String... lines) {
		// The batch's whole output serves as the failure message, so a mismatch shows what was
		// printed.
		assertTrue(run(lines).endsWith(expected), output.toString(StandardCharsets.UTF_8));
	}

	private static long sql(String sql) throws SQLException {
		// A separate JDBC connection to the URL in forine.sql.url, the same property the plug-in's
		// connection reads.
		try (Connection connection = DriverManager.getConnection(System.getProperty("forine.sql.url"));
				Statement statement = connection.createStatement()) {
			// Gives the first column of the first row of a query, and 0 for an update or an empty
			// result; e.g. a SELECT COUNT(*) matching one course row gives 1.
			return statement.execute(sql) && statement.getResultSet().next() ? statement.getResultSet().getLong(1) : 0;
		}
	}

	private static boolean parkouring() {
		return ForineParkour.getInstance().parkouring(Server.players.get("Alex"));
	}

	@Test
	void enablingLoadsTheStoredCourseAndDisablingRemovesIt() throws Exception {
		// Disabling and re-enabling within the test proves that the course is read back from the
		// database.
		Server.disable();
		assertTrue(HologramsAPI.getHolograms().isEmpty());

		enable();
		assertTrue(new File("plugins/ForineParkour/config.yml").exists());
		// Start, two checkpoints and the end give one hologram each; index 2 is checkpoint #2,
		// placed 2.5 above the block centre: 14.5 66.5 0.5 for block 14,64,0.
		assertEquals(4, HologramsAPI.getHolograms().size());
		assertEquals("hologram at 14.5 66.5 0.5: [§eЧекпоинт #2]", HologramsAPI.getHolograms().get(2).toString());
		String out = run("join Alex", RUN[0], RUN[1], RUN[2], RUN[3], "Alex /spawn", "Alex /parkour", "Alex /parkour-admin");
		// After the restart Alex finishes, /spawn teleports to the world spawn 0.5 64.0 0.5,
		// /parkour outside a run is refused, and the admin command is denied to a non-op.
		assertTrue(out.matches("(?s).*#2\n\\[Alex] §aВы прошли паркур.*0.5 64.0 0.5\n.*Вы не начинали.*нет прав.*"), out);
	}

	@Test
	void aCourseWithoutCheckpointsIsReadBack() throws Exception {
		// Creating again replaces the course built in start(): only two holograms come back, and a
		// course with no checkpoints must still load.
		run("move Admin 5 64 0", "Admin /parkour-admin create", "move Admin 3 64 0", "Admin /parkour-admin finish");
		Server.disable();
		enable();

		assertEquals(2, HologramsAPI.getHolograms().size());
		assertTrue(run("join Alex", "move Alex 5 64 0", "move Alex 3 64 0").contains("Вы прошли паркур"));
	}

	@Test
	void adminBuildsACourse() throws Exception {
		assertEquals("[Admin] §aНачато создание паркура. Старт установлен на 10,64,0\n"
				+ "[Admin] §aЧекпонит #1 установлен на 12,64,0\n[Admin] §aЧекпонит #2 установлен на 14,64,0\n"
				+ "[Admin] §aФиниш установлен на 16,64,0, создание закончено\n", built);
		assertEquals(4, HologramsAPI.getHolograms().size());
		assertEquals("16,64,0", ForineParkour.getInstance().getParkour().getEnd().toString());
		// Checkpoints are stored in one text column as the list's toString, e.g. [12,64,0,
		// 14,64,0].
		assertEquals(1, sql("SELECT COUNT(*) FROM `parkour` WHERE `server`='parkour' AND `checkpoints`='[12,64,0, 14,64,0]'"));
	}

	@Test
	void adminCommandRefusesWhatItCannotDo() {
		// In order: a non-op, the console, check and finish before any create, create twice and an
		// unknown subcommand; the regex expects one line per step, with only the first create
		// accepted.
		String out = run("Alex /parkour-admin create", "/parkour-admin create", "Admin /parkour-admin check",
				"Admin /parkour-admin finish", "Admin /parkour-admin create", "Admin /parkour-admin create", "Admin /parkour-admin build");

		assertTrue(out.matches("(?s)\\[Alex].*нет прав.*\n§.*вы не игрок.*\n\\[Admin] §cНачните.*\n\\[Admin] §cНачните.*\n"
				+ "\\[Admin] §aНачато.*\n\\[Admin] §cЗакончите.*\n\\[Admin] §c/parkour-admin create - .*"), out);
	}

	@Test
	void steppingOnTheStartStartsARun() {
		// Starting a run turns flight off and empties slot 4, both printed before the start
		// message; the item comes back at the finish, as theEndAfterEveryCheckpointFinishesTheRun
		// shows.
		run("item Alex Gadget", "fly Alex on");

		assertTrue(run(RUN[0]).startsWith("[Alex] flying: false\n[Alex] slot 4: null\n[Alex] §aВы начали проходить паркур!\n"));
		assertEquals(List.of("start Alex"), events);
	}

	@Test
	void checkpointsArePassedInOrderAndOnlyOnce() {
		run(RUN[0]);

		assertEquals("[Alex] §aВы достигли чекпоинта #1\n", run(RUN[1]));
		// Stepping off checkpoint #1 and back onto it prints nothing, since a passed checkpoint is
		// not counted again.
		assertEquals("", run("move Alex 13 64 0", RUN[1]));
		assertEquals("[Alex] §aВы достигли чекпоинта #2\n", run(RUN[2]));
		assertTrue(parkouring());
	}

	@Test
	void aCheckpointOutOfOrderOrTheEndTooSoonFailsTheRun() {
		// Going from the start straight to #2 fails the run; the line before the failure message
		// ends with "/parkour return".
		assertEnds("/parkour return\n" + SKIPPED, RUN[0], RUN[2]);
		// Reaching the end after #1 alone fails too, so the end also requires every checkpoint.
		assertEnds("#1\n" + SKIPPED, RUN[0], RUN[1], RUN[3]);
		assertFalse(parkouring());
		// Each failed attempt fires one start event and one SKIPPED_CHECKPOINT end event.
		assertEquals(List.of("start Alex", Reason.SKIPPED_CHECKPOINT, "start Alex", Reason.SKIPPED_CHECKPOINT), events);
	}

	@Test
	void theEndAfterEveryCheckpointFinishesTheRun() throws Exception {
		// A run here takes well under a second, so it prints as 0 seconds; the first record on the
		// server is broadcast.
		assertEnds("§aВы прошли паркур за 0 секунд\n[Alex] slot 4: Gadget\n§6Игрок §cAlex §6установил рекорд: §eпаркур пройден за 0 секунд\n",
				"item Alex Gadget", RUN[0], RUN[1], RUN[2], RUN[3]);
		assertEquals(List.of("start Alex", Reason.SUCCESS), events);
		assertFalse(parkouring());
		// Only ">= 0" because a run lasts some milliseconds; -1 would mean that no time was saved.
		assertTrue(sql("SELECT `time` FROM `parkour_stats` WHERE `server`='parkour'") >= 0);
	}

	@Test
	void onlyAFasterRunReplacesThePlayersRecord() throws Exception {
		run(RUN);
		// A stored best of 0 ms, which no run can beat, so the next run must keep it and print no
		// record.
		sql("UPDATE `parkour_stats` SET `time`=0");
		assertFalse(run(RUN).contains("рекорд"));
		assertEquals(0, sql("SELECT `time` FROM `parkour_stats`"));

		// 125400 ms is 2 min 5.4 s and prints as 2 minutes 5 seconds, with whole seconds only; any
		// run here beats it and replaces it.
		sql("UPDATE `parkour_stats` SET `time`=125400");
		assertTrue(run(RUN).contains("новый рекорд, предыдущее время: 2 минуты 5 секунд\n"));
		assertTrue(sql("SELECT `time` FROM `parkour_stats`") < 125400);
	}

	@Test
	void onlyARunThatBeatsTheServersBestIsBroadcast() throws Exception {
		// Bob passes everything but the end, so the test can change rows before his finish.
		String[] bob = { "join Bob", "move Bob 10 64 0", "move Bob 12 64 0", "move Bob 14 64 0" };
		run(RUN);
		// Alex's record becomes a 0 ms server best that Bob cannot beat.
		sql("UPDATE `parkour_stats` SET `time`=0");
		run(bob);
		// Makes Bob's run last at least 2 ms, so it cannot tie Alex's 0 ms.
		Thread.sleep(2);
		assertFalse(run("move Bob 16 64 0").contains("установил рекорд"));

		// Adds 100 s to every stored time, Alex's and Bob's, so Bob's next run beats the server
		// best and is broadcast.
		sql("UPDATE `parkour_stats` SET `time`=`time`+100000");
		run(bob);
		assertEnds("§cBob §6установил рекорд: §eпаркур пройден за 0 секунд\n", "move Bob 16 64 0");
	}

	@Test
	void returnGoesBackToTheStartOrTheLastCheckpoint() {
		// Teleports land on the block centre: 10.5 64.0 0.5 for the start block 10,64,0.
		assertEnds("to 10.5 64.0 0.5\n[Alex] §aВы вернулись на старт\n", RUN[0], "Alex /parkour return");
		// After #1 and #2, return goes to #2, the last checkpoint passed, even after moving on to
		// 15,64,0.
		assertEnds("to 14.5 64.0 0.5\n[Alex] §aВы вернулись на предыдущий чекпоинт\n", RUN[1], RUN[2], "move Alex 15 64 0", "Alex /parkour return");
	}

	@Test
	void parkourCommandStopsTheRunAndRefusesTheRest() {
		// The console is refused as not a player; Alex outside a run is told he has not started
		// one.
		assertTrue(run("/parkour stop", "Alex /parkour stop").matches("(?s).*вы не игрок.*\n\\[Alex] §cВы не начинали паркур.*"));
		// An unknown subcommand prints usage and leaves the run going, since events[1] must be the
		// STOPPED from the later stop.
		assertEnds("завершить паркур\n[Alex] §cВы вышли из паркура.\n", RUN[0], "Alex /parkour go", "Alex /parkour stop");
		assertFalse(parkouring());
		assertEquals(Reason.STOPPED, events.get(1));
	}

	@Test
	void spawnTeleportsOnlyOutsideARun() {
		// Outside a run, /spawn works from any point, here 5,70,5.
		assertEquals("[Alex] teleported to 0.5 64.0 0.5\n", run("move Alex 5 70 5", "Alex /spawn"));
		assertEnds("return\n[Alex] §cНельзя тп на спаун во время паркура.\n", RUN[0], "Alex /spawn");
	}

	@Test
	void flightFallingAndQuittingEndTheRun() {
		// Moving to y -1 ends the run as FALL_INTO_VOID.
		assertEnds("§cВы упали. Паркур не засчитан.\n", RUN[0], "move Alex 12 -1 0");
		// The run ends before the flight change itself is printed.
		assertEnds("§cВы включили полёт. Паркур не засчитан.\n[Alex] flying: true\n", RUN[0], "fly Alex on");
		// Stepping on #1 outside a run does nothing; quitting during the restarted run ends it as
		// STOPPED and must leave no session.
		run("move Alex 12 64 0", RUN[0], "quit Alex");
		// Start strings are filtered out, leaving only the end reasons in order.
		assertEquals(List.of(Reason.FALL_INTO_VOID, Reason.FLIGHT_ENABLED, Reason.STOPPED), events.stream().filter(Reason.class::isInstance).toList());
		assertTrue(ForineParkour.getInstance().getSessions().isEmpty());
	}

	@Test
	void statsThatFailToLoadEndTheRun() throws Exception {
		// Without the stats table, loading Alex's stats fails, which must end the run as
		// DATA_NOT_LOADED.
		sql("DROP TABLE `parkour_stats`");

		assertEnds("[Alex] §cПроизошла ошибка, попробуйте ещё раз.\n", RUN[0]);
		assertEquals(Reason.DATA_NOT_LOADED, events.get(1));
		// The end event must reach listeners on the thread that ran the console line, not on a
		// background one.
		assertEquals(Thread.currentThread(), endThread);
		assertFalse(parkouring());
	}
}
