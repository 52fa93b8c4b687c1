/*
 * Keeps two java.util.Properties sets: general connection defaults, loaded from the file given to
 * the constructor, and per-game window layout and table settings, loaded by setGameProps. Each
 * getter reads its key on every call and falls back to a built-in default. Setters change only the
 * in-memory set; nothing reaches disk until save writes both sets back to their files. Rectangles
 * and splits are stored as comma-separated integer text and parsed back when read.
 */
package com.dralatra.jec;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

public class EmpireProperties {

	/**
	 * url names the general settings file; gameUrl names the per-game file and stays null until
	 * setGameProps runs.
	 */
	private String url, gameUrl;
	/**
	 * These fields only cache the last value read; each getter overwrites them from props, so
	 * assigning them changes nothing that is stored.
	 */
	private String defaultHost, defaultPassword;
	private int defaultPort;
	private String defaultUser;

	Properties props = new Properties();
	Properties gameProps = new Properties();

	public EmpireProperties(String url) {
		this.url = url;

		// When the file is missing, props stays empty and every getter returns its default; a
		// later save creates the file.
		if (new File(url).exists()) { // default properties file exists
			try (FileInputStream in = new FileInputStream(url)) {
				props.load(in);
			} catch (FileNotFoundException except) {
				except.printStackTrace();
			} catch (IOException except) {
				except.printStackTrace();
			}
		}
	}

	/**
	 * setGameProps must run first: with gameUrl null the second stream cannot be opened, the
	 * exception is printed, and only the general file has been written.
	 */
	public void save() {
		try {
			try (FileOutputStream out = new FileOutputStream(url)) {
				props.store(out, "JEC");
			}
			try (FileOutputStream out = new FileOutputStream(gameUrl)) {
				gameProps.store(out, "Game Specific Properties");
			}
		} catch (Exception except) {
			except.printStackTrace();
		}
	}

	public void setGameProps(String url) {
		// Loads into the existing gameProps without clearing it, so keys from an earlier game file
		// stay unless the new file overrides them.
		if (new File(url).exists()) { // props file exists
			try (FileInputStream in = new FileInputStream(url)) {
				gameProps.load(in);
			} catch (FileNotFoundException except) {
				except.printStackTrace();
			} catch (IOException except) {
				except.printStackTrace();
			}
		}
		// Set even when the file does not exist, so save can create it at this path.
		this.gameUrl = url;
	}

	/**
	 * @return the defaultHost
	 */
	public String getDefaultHost() {
		defaultHost = props.getProperty("default.host", "server.host.example");
		return defaultHost;
	}

	/**
	 * @param defaultHost
	 *            the defaultHost to set
	 */
	public void setDefaultHost(String defaultHost) {
		props.setProperty("default.host", defaultHost);
	}

	/**
	 * @return the defaultPassword
	 */
	public String getDefaultPassword() {
		defaultPassword = props.getProperty("default.pass", "");
		return defaultPassword;
	}

	public void setDefaultPassword() {

	}

	/**
	 * @return the defaultPort
	 */
	public int getDefaultPort() {
		// Stored text that is not an integer throws NumberFormatException here.
		defaultPort = new Integer(props.getProperty("default.port", "8282"));
		return defaultPort;
	}

	/**
	 * @param port
	 *            the defaultPort to set
	 */
	public void setDefaultPort(int port) {
		props.setProperty("default.port", Integer.toString(port));
	}

	/**
	 * @return the defaultUser
	 */
	public String getDefaultUser() {
		defaultUser = props.getProperty("default.user", "empire4");
		return defaultUser;
	}

	public void setDefaultUser(String user) {
		props.setProperty("default.user", user);
	}

	/**
	 * @return the map window size as "width,height"
	 */
	public String getMapWindowSize() {
		return gameProps.getProperty("mapWindow.size", "-1,-1");
	}

	/**
	 * @return the map window location and size
	 */
	public Rectangle getMapWindowRect() {

		// get the size
		String mapSizeString = gameProps.getProperty("mapWindow.size", "-1,-1");
		// For "800,600", width becomes 800 and height 600; text with fewer than two
		// comma-separated tokens makes nextToken throw NoSuchElementException.
		StringTokenizer mssTokens = new StringTokenizer(mapSizeString, ",");
		int mapWidth = new Integer(mssTokens.nextToken());
		int mapHeight = new Integer(mssTokens.nextToken());

		String mapLocString = gameProps.getProperty("mapWindow.location",
				"-1,-1");
		StringTokenizer mlsTokens = new StringTokenizer(mapLocString, ",");
		int mapX = new Integer(mlsTokens.nextToken());
		int mapY = new Integer(mlsTokens.nextToken());

		// With neither key stored, this returns Rectangle(-1, -1, -1, -1).
		return new Rectangle(mapX, mapY, mapWidth, mapHeight);
	}

	public void setMapWindowRect(Rectangle mapRect) {
		// Rectangle(10, 20, 800, 600) is stored as location "10,20" and size "800,600", the two
		// formats getMapWindowRect parses back.
		String mapLocationString = new String(new Integer(mapRect.x).toString()
				+ "," + new Integer(mapRect.y).toString());
		gameProps.setProperty("mapWindow.location", mapLocationString);

		String mapSizeString = new String(new Integer(mapRect.width).toString()
				+ "," + new Integer(mapRect.height).toString());
		gameProps.setProperty("mapWindow.size", mapSizeString);
	}

	public Rectangle getMapBounds() {
		String mapBoundsString = gameProps.getProperty("mapWindow.bounds",
				"-1,-1,-1,-1");
		StringTokenizer mbsTokens = new StringTokenizer(mapBoundsString, ",");
		Rectangle initialView = new Rectangle();
		// The tokens are read in x, y, width, height order, which is the order setMapBounds writes
		// them.
		initialView.x = new Integer(mbsTokens.nextToken());
		initialView.y = new Integer(mbsTokens.nextToken());
		initialView.width = new Integer(mbsTokens.nextToken());
		initialView.height = new Integer(mbsTokens.nextToken());
		return initialView;
	}

	public void setMapBounds(Rectangle mapBounds) {
		String mapBoundsString = new String(mapBounds.x + "," + mapBounds.y
				+ "," + mapBounds.width + "," + mapBounds.height);
		gameProps.setProperty("mapWindow.bounds", mapBoundsString);
	}

	public void setMapScale(double scale) {
		// Double.toString writes, for example, 0.5 as "0.5".
		String mapScale = new Double(scale).toString();
		gameProps.setProperty("mapWindow.scale", mapScale);
	}

	public int getMapSplit() {
		String mainSplitString = gameProps.getProperty("mapWindow.split", "500");
		// With no stored value this returns 500; non-integer text throws NumberFormatException.
		return new Integer(mainSplitString);
	}

	public void setMapSplit(int split) {
		gameProps.setProperty("mapWindow.split", new Integer(split).toString());
	}

	public int getDetailsSplit() {
		String detailsSplitString = gameProps.getProperty("detailWindow.split",
				"350");
		return new Integer(detailsSplitString);
	}

	public void setDetailsSplit(int split) {
		gameProps.setProperty("detailWindow.split", new Integer(split)
				.toString());
	}

	public int getChatSplit() {
		String chatSplitString = gameProps.getProperty("chatWindow.split", "50");
		return new Integer(chatSplitString);
	}

	public void setChatSplit(int split) {
		gameProps.setProperty("chatWindow.split", new Integer(split).toString());
	}

	public String getShipsTableConfig() {
		// The config text is stored and returned verbatim, with no parsing here.
		return gameProps.getProperty("ships.Config", "");
	}

	public void setShipsTableConfig(String config) {
		gameProps.setProperty("ships.Config", config);
	}

	public String getNationsTableConfig() {
		return gameProps.getProperty("nations.Config", "");
	}

	public void setNationsTableConfig(String config) {
		gameProps.setProperty("nations.Config", config);
	}

	public String getIslandsTableConfig() {
		return gameProps.getProperty("islands.Config", "");
	}

	public void setIslandsTableConfig(String config) {
		gameProps.setProperty("islands.Config", config);
	}

	public String getSectorsTableConfig() {
		return gameProps.getProperty("sectors.Config", "");
	}

	public void setSectorsTableConfig(String config) {
		gameProps.setProperty("sectors.Config", config);
	}
}
