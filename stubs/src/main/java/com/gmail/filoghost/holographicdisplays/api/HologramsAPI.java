package com.gmail.filoghost.holographicdisplays.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.Getter;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

/** Stand-in for the Holographic Displays plug-in's API: keeps the live holograms, so that the console can list them. Nothing is drawn. */
public class HologramsAPI {

	@Getter
	private static final List<Hologram> holograms = new CopyOnWriteArrayList<>();

	public static Hologram createHologram(Plugin plugin, Location location) {
		Hologram hologram = new Hologram(location);
		holograms.add(hologram);
		return hologram;
	}
}
