/*
 * Maps one parkour row, keyed by server name, to a start point, an ordered list of checkpoints and
 * an end point, and shows text holograms at those points. loadData fills the fields from a result
 * row, and createData sets the key from the running plugin. spawnHolograms builds the labels into
 * holograms, which removeHolograms deletes and sets back to null.
 */
package ixririo.plugins.forine.parkour.bukkit.data.parkours;

import com.gmail.filoghost.holographicdisplays.api.Hologram;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ixririo.commons.sql.annotations.DataField;
import ixririo.commons.sql.annotations.DataTable;
import ixririo.plugins.forine.parkour.bukkit.ForineParkour;
import ixririo.plugins.forine.sql.api.databases.entry.AbstractDataEntry;

@Data
@EqualsAndHashCode(callSuper = true)
@DataTable(name = "parkour")
public class Parkour extends AbstractDataEntry<String> {

	/**
	 * The server name is the primary key, so there is one parkour per server.
	 */
	@DataField(sqlType = "VARCHAR(24) PRIMARY KEY")
	private String server;

	@DataField(sqlType = "VARCHAR(24)")
	private BlockVector start;

	@DataField(sqlType = "TEXT")
	private List<BlockVector> checkpoints = new ArrayList<>();

	@DataField(sqlType = "VARCHAR(24)")
	private BlockVector end;

	private List<Hologram> holograms;

	public void spawnHolograms() {
		// Deleting the old labels first keeps repeated calls from leaving duplicates.
		if(this.holograms != null) {
			this.removeHolograms();
		}
		this.holograms = new ArrayList<>();
		Hologram holo;

		this.holograms.add(holo = ForineParkour.createHologram(this.start));
		holo.appendTextLine("§aПаркур");
		holo.appendTextLine("§fПодойди, чтобы начать!");

		// Labels count from one: index 0 is shown as checkpoint #1.
		for(int i = 0; i < this.checkpoints.size(); i++) {
			this.holograms.add(holo = ForineParkour.createHologram(this.checkpoints.get(i)));
			holo.appendTextLine("§eЧекпоинт #" + (i+1));
		}

		// Only the end point is null-checked here; start is used as it is.
		if(this.end != null) {
			this.holograms.add(holo = ForineParkour.createHologram(this.end));
			holo.appendTextLine("§cФиниш");
			holo.appendTextLine("§fКонец паркура!");
		}
	}

	/**
	 * Needs a prior spawnHolograms call, because forEach on a null list throws
	 * NullPointerException.
	 */
	public void removeHolograms() {
		this.holograms.forEach(Hologram::delete);
		this.holograms = null;
	}

	protected void loadData(ResultSet set) throws SQLException {
		this.server = set.getString("server");
		this.start = new BlockVector(set.getString("start"));

		// Stored as a list string like "[a, b, c]"
		String checkpoints = set.getString("checkpoints");
		// A length above 2 skips null and "[]". For example, "[a, b]" becomes "a, b", which adds
		// two entries to the current list.
		if(checkpoints != null && checkpoints.length() > 2) {
			checkpoints = checkpoints.substring(1, checkpoints.length()-1);
			for(String block : checkpoints.split(", ")) {
				this.checkpoints.add(new BlockVector(block));
			}
		}

		this.end = new BlockVector(set.getString("end"));
	}

	@Override
	protected void createData(String key) {
		this.server = ForineParkour.getInstance().getServerName();
	}
}
