package com.gmail.filoghost.holographicdisplays.api;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.bukkit.Location;

/** Stand-in for a Holographic Displays hologram: its place and its lines of text. */
@RequiredArgsConstructor
public class Hologram {

	private final Location location;
	private final List<String> lines = new ArrayList<>();

	public void appendTextLine(String text) {
		lines.add(text);
	}

	public void delete() {
		HologramsAPI.getHolograms().remove(this);
	}

	@Override
	public String toString() {
		return "hologram at " + location + ": " + lines;
	}
}
