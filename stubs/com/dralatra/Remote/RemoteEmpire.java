/*
 * Stand-in for the Empire game server's client API. It is not the real server: connecting builds
 * one small world in this process (islands, sectors, nations, ships, mail), every call is applied
 * to that world with plain rules, and every answer is read from it. The world is gone when the
 * program ends.
 */
package com.dralatra.Remote;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The connection to the game and, in this stand-in, the world itself.
 */
public class RemoteEmpire {

	public enum CacheStrategy {
		MEMORY
	}

	public enum MailStatus {
		NEW, READ
	}

	public enum PlaneType {
		FIGHTER, BOMBER
	}

	public static class LoginReply {
		int nationNum;
		int homeIsland;
		EmpireError error;

		public int getNationNum() {
			return nationNum;
		}

		public int getHomeIsland() {
			return homeIsland;
		}

		public EmpireError getError() {
			return error;
		}
	}

	public static class UserInfo {
		public int number;
		public int logonTime;
		public int radioChannel;
		public String quote;
	}

	public static class Mail {
		int id;
		int to;
		String from;
		double date;
		String subject;
		String text;
		MailStatus status = MailStatus.NEW;

		public int getId() {
			return id;
		}

		public MailStatus getStatus() {
			return status;
		}

		public String getFrom() {
			return from;
		}

		public double getDate() {
			return date;
		}

		public String getSubject() {
			return subject;
		}
	}

	public static class BuildPlanesReply {
		EmpireError error;
		int numPlanes;

		public EmpireError getError() {
			return error;
		}

		public int getNumPlanes() {
			return numPlanes;
		}
	}

	public static class AssaultTestReply {
		EmpireError error;
		int expectedCasualties;

		public EmpireError getError() {
			return error;
		}

		public int getExpectedCasualties() {
			return expectedCasualties;
		}
	}

	public static class AssaultReply {
		boolean won;
		int casualties;
		int enemyLosses;

		public boolean isWon() {
			return won;
		}

		public int getCasualties() {
			return casualties;
		}

		public int getEnemyLosses() {
			return enemyLosses;
		}
	}

	public static class AttackReply {
		EmpireError error;
		boolean won;
		int casualties;
		int enemyCasualties;

		public EmpireError getError() {
			return error;
		}

		public boolean isWon() {
			return won;
		}

		public int getCasualties() {
			return casualties;
		}

		public int getEnemyCasualties() {
			return enemyCasualties;
		}
	}

	/** The port this stand-in answers on. */
	static final int PORT = 8282;
	/** Game days that pass in a minute. */
	static final double DAYS_PER_MINUTE = 1.0;
	/** Foreign ships this close to one of your sectors are seen. */
	private static final int SECTOR_RADAR = 15;
	private static final Sector.Des[] INDUSTRY = { Sector.Des.DOCK, Sector.Des.AIRPORT,
			Sector.Des.PLANE, Sector.Des.ARTILLERY, Sector.Des.EXPLOSIVE };

	public static List<ShipType> shipTypeList = Collections.unmodifiableList(Arrays.asList(
			new ShipType("Barge", 60, 100, 50, 0, 50, 50, 1, 2),
			new ShipType("PT boat", 80, 0, 10, 2, 20, 10, 5, 6),
			new ShipType("Ferry", 80, 300, 50, 0, 0, 20, 2, 3),
			new ShipType("Mine sweeper", 90, 0, 10, 2, 30, 20, 3, 5),
			new ShipType("Destroyer", 150, 0, 40, 4, 60, 30, 4, 10),
			new ShipType("Freighter", 120, 100, 100, 20, 300, 99, 2, 5),
			new ShipType("Liner", 150, 600, 100, 0, 0, 40, 3, 4),
			new ShipType("Submarine", 150, 0, 20, 2, 40, 30, 3, 8),
			new ShipType("Tanker", 120, 0, 10, 0, 0, 99, 2, 4),
			new ShipType("Transport", 130, 100, 200, 10, 100, 50, 2, 5),
			new ShipType("Cruiser", 250, 0, 80, 8, 120, 50, 4, 12),
			new ShipType("Yacht", 60, 20, 5, 0, 0, 10, 4, 3),
			new ShipType("Battleship", 400, 0, 150, 16, 250, 80, 3, 14),
			new ShipType("Carrier", 450, 0, 150, 8, 200, 99, 3, 15)));

	private static RemoteEmpire instance;

	private final long connectMillis = System.currentTimeMillis();
	private final double startDate = 100.0;
	private final Random random = new Random(4711);
	private final EmpireDimension worldSize = new EmpireDimension(150, 100);
	private final Map<Integer, IslandInfo> islands = new TreeMap<Integer, IslandInfo>();
	private final Map<Integer, NationInfo> nations = new TreeMap<Integer, NationInfo>();
	private final Map<Integer, MyShip> ships = new TreeMap<Integer, MyShip>();
	private final List<Mail> mails = new ArrayList<Mail>();
	private final Map<Point, Integer> mines = new HashMap<Point, Integer>();
	private int nextShip = 1;
	private int nextMail = 1;
	/** The nation logged on through this connection; 0 before logon. */
	private int me;
	private CacheStrategy cacheStrategy;

	/**
	 * Builds the world: eight islands; nation 1 holds the first one and the east coast of the
	 * next four, which are kept for new nations; the last three are unowned.
	 */
	private RemoteEmpire() {
		int[][] places = { { 10, 10, 14, 10 }, { 40, 10, 14, 10 }, { 70, 10, 14, 10 },
				{ 40, 40, 14, 10 }, { 70, 40, 14, 10 }, { 100, 25, 12, 9 }, { 15, 60, 12, 9 },
				{ 110, 65, 10, 8 } };
		String[] names = { "Tarvos", "Aldra", "Bessel", "Corvin", "Duma", "Elsa", "Fenwick", "Galen" };
		for (int i = 0; i < places.length; i++) {
			int[] place = places[i];
			IslandInfo island = new IslandInfo(i + 1, names[i], new WorldCoord(place[0], place[1]),
					new EmpireDimension(place[2], place[3]));
			for (int x = 1; x <= place[2]; x++) {
				for (int y = 1; y <= place[3]; y++) {
					boolean land = x > 1 && y > 1 && x < place[2] && y < place[3]
							&& !((x == 2 || x == place[2] - 1) && (y == 2 || y == place[3] - 1));
					Sector.Des terrain = !land ? Sector.Des.WATER
							: x > 6 && x < place[2] - 3 && random.nextInt(4) == 0 ? Sector.Des.MOUNTAIN
									: Sector.Des.RURAL;
					Sector sector = new Sector(new IslandCoord(x, y), terrain, adjacencies(x, y, place[2], place[3]));
					if (land) {
						sector.oreSample = random.nextInt(40) + (terrain == Sector.Des.MOUNTAIN ? 40 : 0);
					}
					island.sectors.put(sector.location, sector);
				}
			}
			islands.put(island.number, island);
		}
		NationInfo rival = addNation("Tarvos", UUID.randomUUID().toString(), islands.get(1));
		rival.logonMillis = connectMillis;
		rival.quote = "The sea is ours.";
		settle(rival, islands.get(1), 99);
		newShip(rival.nationNum, "Freighter", islands.get(1), 2, 5).docked = true;
		for (int i = 2; i <= 5; i++) {
			IslandInfo island = islands.get(i);
			for (Sector sector : island.sectors.values()) {
				if (sector.terrain == Sector.Des.RURAL && sector.location.x >= island.size.width - 3) {
					sector.owner = rival.nationNum;
					sector.civilians = 50 + random.nextInt(50);
					sector.military = 15 + random.nextInt(20);
					sector.eff = 100;
				}
			}
			newShip(rival.nationNum, "Destroyer", island, island.size.width + 4, 3).shells = 30;
		}
	}

	private static List<IslandCoord> adjacencies(int x, int y, int width, int height) {
		List<IslandCoord> list = new ArrayList<IslandCoord>();
		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				if ((dx != 0 || dy != 0) && x + dx >= 1 && y + dy >= 1 && x + dx <= width && y + dy <= height) {
					list.add(new IslandCoord(x + dx, y + dy));
				}
			}
		}
		return Collections.unmodifiableList(list);
	}

	private NationInfo addNation(String name, String password, IslandInfo home) {
		NationInfo nation = new NationInfo();
		nation.nationNum = nations.size() + 1;
		nation.name = name;
		nation.password = password;
		nation.homeIsland = home.number;
		nations.put(nation.nationNum, nation);
		return nation;
	}

	/**
	 * Gives the nation the unowned plain land of the island up to column maxX, with a capitol at
	 * 4,5, a dock at 2,5 and an airport at 5,3.
	 */
	private void settle(NationInfo nation, IslandInfo island, int maxX) {
		for (Sector sector : island.sectors.values()) {
			if (sector.owner == 0 && sector.terrain == Sector.Des.RURAL && sector.location.x <= maxX) {
				sector.owner = nation.nationNum;
				sector.civilians = 100 + random.nextInt(150);
				sector.military = 10 + random.nextInt(20);
				sector.eff = 100;
			}
		}
		Sector capitol = island.sectors.get(new IslandCoord(4, 5));
		capitol.des = Sector.Des.CAPITOL;
		capitol.civilians = 900;
		capitol.military = 200;
		capitol.guns = 20;
		capitol.shells = 200;
		capitol.ore = 30;
		Sector dock = island.sectors.get(new IslandCoord(2, 5));
		dock.des = Sector.Des.DOCK;
		dock.production = 600;
		Sector airport = island.sectors.get(new IslandCoord(5, 3));
		airport.des = Sector.Des.AIRPORT;
		airport.production = 200;
		island.time.put(nation.nationNum, IslandInfo.MAX_TIME);
		island.namingNation = nation.nationNum;
	}

	/**
	 * A new ship at sector x,y of the island (outside it where x or y lies past its edge).
	 */
	private MyShip newShip(int owner, String typeName, IslandInfo island, int x, int y) {
		MyShip ship = new MyShip();
		ship.shipNum = nextShip++;
		ship.owner = owner;
		ship.type = shipType(typeName);
		ship.loc = new WorldCoord(island.location.x + x - 1, island.location.y + y - 1);
		ship.time = 20;
		ships.put(ship.shipNum, ship);
		return ship;
	}

	private static ShipType shipType(String name) {
		for (ShipType type : shipTypeList) {
			if (type.getName().equals(name.trim())) {
				return type;
			}
		}
		return null;
	}

	private static EmpireError ok(String text) {
		return new EmpireError(0, text);
	}

	private static EmpireError error(String text) {
		return new EmpireError(1, text);
	}

	// ---------- CONNECTION AND LOGON ----------

	public static synchronized RemoteEmpire getInstance(String host, int port) throws UnknownHostException,
			IOException {
		InetAddress.getByName(host);
		if (port != PORT) {
			throw new ConnectException("Connection refused: " + host + ":" + port);
		}
		if (instance == null) {
			instance = new RemoteEmpire();
		}
		return instance;
	}

	public static synchronized RemoteEmpire getInstance() {
		return instance;
	}

	public void setCacheStrategy(CacheStrategy strategy) {
		cacheStrategy = strategy;
	}

	/**
	 * Ends the connection; the next getInstance(host, port) builds a new world.
	 */
	public void close() {
		synchronized (RemoteEmpire.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	public synchronized LoginReply login(String nationName, String password) {
		NationInfo nation = nationNamed(nationName);
		if (nation == null) {
			return loginReply(null, error("no such nation: " + nationName));
		}
		if (!nation.password.equals(password)) {
			return loginReply(null, error("passwords do not match"));
		}
		return loginReply(nation, ok("logged on as " + nation.name));
	}

	/**
	 * Creates the nation on the next free island and logs it on.
	 */
	public synchronized LoginReply newNation(String nationName, String password) {
		if (nationName == null || nationName.trim().length() == 0) {
			return loginReply(null, error("A nation needs a name"));
		}
		if (nationNamed(nationName.trim()) != null) {
			return loginReply(null, error("There is already a nation called " + nationName.trim()));
		}
		IslandInfo home = null;
		for (int i = 2; i <= 5 && home == null; i++) {
			if (islands.get(i).namingNation == 0) {
				home = islands.get(i);
			}
		}
		if (home == null) {
			return loginReply(null, error("No island is left for a new nation"));
		}
		NationInfo nation = addNation(nationName.trim(), password, home);
		settle(nation, home, 6);
		newShip(nation.nationNum, "Freighter", home, 2, 5).docked = true;
		MyShip transport = newShip(nation.nationNum, "Transport", home, home.size.width - 1, 5);
		transport.docked = true;
		transport.military = 80;
		MyShip destroyer = newShip(nation.nationNum, "Destroyer", home, 1, 3);
		destroyer.fleet = 1;
		destroyer.military = 20;
		destroyer.shells = 40;
		MyShip submarine = newShip(nation.nationNum, "Submarine", home, 1, 7);
		submarine.fleet = 1;
		submarine.shells = 20;
		return loginReply(nation, ok("nation " + nation.name + " created"));
	}

	private LoginReply loginReply(NationInfo nation, EmpireError error) {
		LoginReply reply = new LoginReply();
		reply.error = error;
		if (nation != null) {
			me = nation.nationNum;
			nation.logonMillis = System.currentTimeMillis();
			reply.nationNum = nation.nationNum;
			reply.homeIsland = nation.homeIsland;
		}
		return reply;
	}

	private NationInfo nationNamed(String name) {
		for (NationInfo nation : nations.values()) {
			if (nation.name.equals(name)) {
				return nation;
			}
		}
		return null;
	}

	// ---------- GAME INFORMATION ----------

	public synchronized ParamInfo getParams() {
		ParamInfo params = new ParamInfo();
		params.worldSize = worldSize;
		params.numIslands = islands.size();
		params.lastPowerDate = startDate;
		return params;
	}

	public double date() {
		return startDate + (System.currentTimeMillis() - connectMillis) / 60000.0 * DAYS_PER_MINUTE;
	}

	public EmpireDimension getWorldSize() {
		return worldSize;
	}

	public synchronized Map<Integer, NationInfo> getNationList() {
		for (NationInfo nation : nations.values()) {
			count(nation);
		}
		return new LinkedHashMap<Integer, NationInfo>(nations);
	}

	public synchronized NationInfo getNation(int nationNum) {
		NationInfo nation = nations.get(nationNum);
		if (nation != null) {
			count(nation);
		}
		return nation;
	}

	/**
	 * Works out the nation's totals from the world.
	 */
	private void count(NationInfo nation) {
		int islandsOn = 0, sectors = 0, population = 0, materiel = 0, military = 0, numShips = 0,
				seaPower = 0;
		for (IslandInfo island : islands.values()) {
			boolean on = false;
			for (Sector sector : island.sectors.values()) {
				if (sector.owner == nation.nationNum) {
					on = true;
					sectors++;
					population += sector.civilians;
					military += sector.military;
					materiel += sector.guns + sector.shells + sector.ore;
				}
			}
			islandsOn += on ? 1 : 0;
		}
		for (MyShip ship : ships.values()) {
			if (ship.owner == nation.nationNum) {
				numShips++;
				seaPower += ship.type.getCost() / 10 + ship.military / 10 + ship.shells / 10;
			}
		}
		nation.homeIslandName = islands.get(nation.homeIsland).name;
		nation.islandsOn = islandsOn;
		nation.totalSectors = sectors;
		nation.population = population;
		nation.materiel = materiel;
		nation.numShips = numShips;
		nation.seaPower = seaPower;
		nation.power = sectors * 10 + population / 100 + military / 10 + seaPower;
	}

	public synchronized Map<Integer, IslandInfo> getIslandList() {
		return new LinkedHashMap<Integer, IslandInfo>(islands);
	}

	public synchronized IslandInfo getIsland(int islandNum) {
		return islands.get(islandNum);
	}

	public synchronized Map<IslandCoord, Sector> getSectors(int islandNum) {
		IslandInfo island = islands.get(islandNum);
		return island == null ? new HashMap<IslandCoord, Sector>() : island.getSectors();
	}

	public synchronized Map<Integer, MyShip> getShipList() {
		Map<Integer, MyShip> list = new LinkedHashMap<Integer, MyShip>();
		for (MyShip ship : ships.values()) {
			if (ship.owner == me && me != 0) {
				list.put(ship.shipNum, new MyShip(ship));
			}
		}
		return list;
	}

	public synchronized MyShip getShip(int shipNum) {
		MyShip ship = ownShip(shipNum);
		return ship == null ? null : new MyShip(ship);
	}

	/**
	 * Foreign ships on the surface within radar range of one of your ships, or close to one of
	 * your sectors.
	 */
	public synchronized Map<Integer, YourShip> radar() {
		Map<Integer, YourShip> seen = new LinkedHashMap<Integer, YourShip>();
		for (MyShip ship : ships.values()) {
			if (ship.owner != me && !ship.submerged && isSeen(ship.loc)) {
				seen.put(ship.shipNum, new YourShip(ship));
			}
		}
		return seen;
	}

	private boolean isSeen(WorldCoord loc) {
		for (MyShip ship : ships.values()) {
			if (ship.owner == me && ship.loc.distance(loc) <= ship.type.getRadar()) {
				return true;
			}
		}
		for (IslandInfo island : islands.values()) {
			for (Sector sector : island.sectors.values()) {
				if (own(sector) && loc.distance(island.location.x + sector.location.x - 1,
						island.location.y + sector.location.y - 1) <= SECTOR_RADAR) {
					return true;
				}
			}
		}
		return false;
	}

	public List<ShipType> getShipTypeList() {
		return shipTypeList;
	}

	// ---------- CHAT AND MAIL ----------

	public synchronized List<UserInfo> getUserList() {
		List<UserInfo> users = new ArrayList<UserInfo>();
		for (NationInfo nation : nations.values()) {
			if (nation.logonMillis != 0) {
				UserInfo user = new UserInfo();
				user.number = nation.nationNum;
				user.logonTime = (int) ((System.currentTimeMillis() - nation.logonMillis) / 1000);
				user.radioChannel = 1;
				user.quote = nation.quote;
				users.add(user);
			}
		}
		return users;
	}

	/**
	 * The lines queued for your nation since the last call.
	 */
	public synchronized List<String> getAlerts() {
		NationInfo nation = nations.get(me);
		if (nation == null) {
			return new ArrayList<String>();
		}
		List<String> alerts = new ArrayList<String>(nation.alerts);
		nation.alerts.clear();
		return alerts;
	}

	/**
	 * Queues the line for every other nation logged on.
	 */
	public synchronized EmpireError radioSend(String text) {
		NationInfo sender = nations.get(me);
		if (sender == null) {
			return error("You are not logged on");
		}
		for (NationInfo nation : nations.values()) {
			if (nation != sender && nation.logonMillis != 0) {
				nation.alerts.add(sender.formatNationName() + ": " + text);
			}
		}
		return ok("sent");
	}

	public synchronized List<Mail> getMailList() {
		List<Mail> list = new ArrayList<Mail>();
		for (Mail mail : mails) {
			if (mail.to == me) {
				list.add(mail);
			}
		}
		return list;
	}

	/**
	 * The mail's text; the mail counts as read from then on.
	 */
	public synchronized EmpireError getMail(int mailId) {
		for (Mail mail : mails) {
			if (mail.id == mailId && mail.to == me) {
				mail.status = MailStatus.READ;
				return ok(mail.text);
			}
		}
		return error("No such mail");
	}

	public synchronized EmpireError sendMail(int toNationNum, String subject, String text) {
		NationInfo sender = nations.get(me);
		NationInfo addressee = nations.get(toNationNum);
		if (sender == null || addressee == null) {
			return error("No such nation");
		}
		Mail mail = new Mail();
		mail.id = nextMail++;
		mail.to = toNationNum;
		mail.from = sender.name;
		mail.date = date();
		mail.subject = subject;
		mail.text = text;
		mails.add(mail);
		addressee.alerts.add("New mail from " + sender.name + ": " + subject);
		return ok("mail sent");
	}

	// ---------- LAND ----------

	private boolean own(Sector sector) {
		return sector != null && me != 0 && sector.owner == me;
	}

	private Sector ownSector(int islandNum, IslandCoord coord) {
		IslandInfo island = islands.get(islandNum);
		Sector sector = island == null || coord == null ? null : island.sectors.get(coord);
		return own(sector) ? sector : null;
	}

	/**
	 * Takes units of time from your capitol on the island, or only checks that it has them.
	 * 
	 * @return null, or why it can't
	 */
	private String spendTime(IslandInfo island, int units, boolean spend) {
		Sector capitol = island.getCapitol(me);
		if (capitol == null || capitol.timeLeft < 0) {
			return "You have no capitol on " + island.name;
		}
		if (capitol.timeLeft < units) {
			return units + " time units needed, " + capitol.timeLeft + " left";
		}
		if (spend) {
			island.time.put(me, capitol.timeLeft - units);
		}
		return null;
	}

	/** How much of a commodity a sector holds; -1 for an unknown commodity. */
	private static int amount(Sector sector, char what) {
		switch (what) {
		case 'c': return sector.civilians;
		case 'm': return sector.military;
		case 'a': return sector.guns;
		case 'e': return sector.shells;
		case 'o': return sector.ore;
		default: return -1;
		}
	}

	private static void add(Sector sector, char what, int n) {
		switch (what) {
		case 'c': sector.civilians += n; break;
		case 'm': sector.military += n; break;
		case 'a': sector.guns += n; break;
		case 'e': sector.shells += n; break;
		default: sector.ore += n; break;
		}
	}

	/** How much of a commodity a sector can hold. */
	private static int limit(Sector sector, char what) {
		switch (what) {
		case 'c': return sector.des == Sector.Des.CAPITOL || sector.des == Sector.Des.URBAN ? 9999 : 999;
		case 'm': return sector.des == Sector.Des.CAPITOL || sector.des == Sector.Des.FORT ? 9999 : 999;
		case 'e': return 999;
		default: return 99;
		}
	}

	private static IslandCoord parse(String text) {
		try {
			String[] parts = text.split(",");
			return new IslandCoord(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
		} catch (RuntimeException except) {
			return null;
		}
	}

	public synchronized EmpireError setDes(int islandNum, IslandCoord sector, int des) {
		Sector target = ownSector(islandNum, sector);
		if (target == null) {
			return error("You can only designate your own land");
		}
		if (des < 0 || des >= Sector.Des.values().length || des == Sector.Des.WATER.getValue()
				|| des == Sector.Des.UNKNOWN.getValue()) {
			return error("No such designation");
		}
		target.des = Sector.Des.values()[des];
		if (target.des == Sector.Des.CAPITOL || target.des == Sector.Des.SANCTUARY) {
			Integer time = islands.get(islandNum).time.get(me);
			islands.get(islandNum).time.put(me, time == null ? 0 : time);
		}
		return ok(sector + " is now " + target.des);
	}

	public synchronized EmpireError enlist(int islandNum, IslandCoord sector, int numCivilians) {
		Sector target = ownSector(islandNum, sector);
		if (target == null) {
			return error("You can only enlist in your own sectors");
		}
		if (numCivilians < 0 || numCivilians > target.civilians) {
			return error(sector + " has " + target.civilians + " civilians");
		}
		if (target.military + numCivilians > limit(target, 'm')) {
			return error(sector + " can hold no more than " + limit(target, 'm') + " military");
		}
		target.civilians -= numCivilians;
		target.military += numCivilians;
		return ok(numCivilians + " civilians enlisted in " + sector);
	}

	/**
	 * Moves goods between two of your sectors; the time is one unit a sector of distance, taken
	 * from your capitol on the island.
	 */
	public synchronized EmpireError move(int islandNum, char unit, String from, String to, int count,
			boolean estimate) {
		IslandCoord fromCoord = parse(from), toCoord = parse(to);
		Sector source = ownSector(islandNum, fromCoord), target = ownSector(islandNum, toCoord);
		if (source == null || target == null) {
			return error("You can only move between your own sectors");
		}
		if (amount(source, unit) < 0) {
			return error("Unknown commodity " + unit);
		}
		if (source == target) {
			return error("Nothing to move from " + from + " to itself");
		}
		if (count < 1 || count > amount(source, unit)) {
			return error(from + " holds " + amount(source, unit) + ", not " + count);
		}
		if (amount(target, unit) + count > limit(target, unit)) {
			return error(to + " can hold no more than " + limit(target, unit));
		}
		int cost = Math.max(Math.abs(fromCoord.x - toCoord.x), Math.abs(fromCoord.y - toCoord.y));
		String refused = spendTime(islands.get(islandNum), cost, !estimate);
		if (refused != null) {
			return error(refused);
		}
		if (!estimate) {
			add(source, unit, -count);
			add(target, unit, count);
		}
		return ok((estimate ? "estimate:" : "moved:") + cost);
	}

	/**
	 * @return null, or why the attack can't be made
	 */
	private String attackRefusal(int islandNum, IslandCoord from, IslandCoord to) {
		Sector source = ownSector(islandNum, from);
		if (source == null || source.military == 0) {
			return "You can only attack from your own sector with military";
		}
		Sector target = islands.get(islandNum).sectors.get(to);
		if (target == null || target.terrain == Sector.Des.WATER) {
			return "There is no land at " + to;
		}
		if (own(target)) {
			return to + " is yours";
		}
		if (Math.abs(from.x - to.x) > 1 || Math.abs(from.y - to.y) > 1) {
			return to + " is not next to " + from;
		}
		return null;
	}

	public synchronized AttackReply attackTest(int islandNum, IslandCoord from, IslandCoord to) {
		AttackReply reply = new AttackReply();
		String refused = attackRefusal(islandNum, from, to);
		reply.error = refused != null ? error(refused) : ok(to + " has "
				+ islands.get(islandNum).sectors.get(to).military + " defenders");
		if (refused == null) {
			reply.casualties = (islands.get(islandNum).sectors.get(to).military + 1) / 2;
		}
		return reply;
	}

	public synchronized AttackReply attack(int islandNum, IslandCoord from, IslandCoord to, int numMilitary) {
		AttackReply reply = new AttackReply();
		String refused = attackRefusal(islandNum, from, to);
		if (refused == null && (numMilitary < 1 || numMilitary > ownSector(islandNum, from).military)) {
			refused = from + " has " + ownSector(islandNum, from).military + " military, not " + numMilitary;
		}
		reply.error = refused != null ? error(refused) : ok("");
		if (refused == null) {
			ownSector(islandNum, from).military -= numMilitary;
			int[] losses = new int[2];
			reply.won = fight(numMilitary, islands.get(islandNum).sectors.get(to), losses);
			reply.casualties = losses[0];
			reply.enemyCasualties = losses[1];
		}
		return reply;
	}

	/**
	 * More attackers than defenders win: they lose half the defenders' number and hold the sector
	 * with the rest. Otherwise all attackers fall, and half their number of defenders.
	 * 
	 * @param losses set to the attackers' and the defenders' losses
	 */
	private boolean fight(int attackers, Sector target, int[] losses) {
		boolean won = attackers > target.military;
		losses[0] = won ? (target.military + 1) / 2 : attackers;
		losses[1] = won ? target.military : attackers / 2;
		if (won) {
			target.owner = me;
			target.military = attackers - losses[0];
		} else {
			target.military -= losses[1];
		}
		return won;
	}

	/**
	 * Puts civiliansPerSector civilians from the source onto each unowned (or own, when asked)
	 * land sector of the area, mountains only when asked, nearest the corner first, for one time
	 * unit a sector and five a mountain.
	 */
	public synchronized EmpireError spread(int islandNum, Rectangle area, IslandCoord from, boolean mountains,
			boolean own, int civiliansPerSector, IslandCoord corner) {
		Sector source = ownSector(islandNum, from);
		if (source == null) {
			return error("You can only spread from your own sector");
		}
		if (civiliansPerSector < 1) {
			return error("Spread at least one civilian to a sector");
		}
		IslandInfo island = islands.get(islandNum);
		List<Sector> targets = new ArrayList<Sector>();
		for (Sector sector : island.sectors.values()) {
			if (area.contains(sector.location) && sector != source && sector.terrain != Sector.Des.WATER
					&& (mountains || sector.terrain != Sector.Des.MOUNTAIN)
					&& (sector.owner == 0 || (own && own(sector)))) {
				targets.add(sector);
			}
		}
		final Point start = corner;
		Collections.sort(targets, new Comparator<Sector>() {
			public int compare(Sector a, Sector b) {
				return Double.compare(a.location.distance(start), b.location.distance(start));
			}
		});
		int filled = 0;
		for (Sector target : targets) {
			if (source.civilians < civiliansPerSector
					|| spendTime(island, target.terrain == Sector.Des.MOUNTAIN ? 5 : 1, true) != null) {
				break;
			}
			if (target.civilians + civiliansPerSector <= limit(target, 'c')) {
				source.civilians -= civiliansPerSector;
				target.civilians += civiliansPerSector;
				target.owner = me;
				filled++;
			}
		}
		if (filled == 0) {
			return error(targets.isEmpty() ? "No land to spread onto there" : "Not enough civilians or time to spread");
		}
		return ok(civiliansPerSector + " civilians spread onto " + filled + " sectors");
	}

	public synchronized EmpireError setIslandName(int islandNum, String newName) {
		IslandInfo island = islands.get(islandNum);
		if (island == null || island.getCapitol(me) == null) {
			return error("You can only name an island you hold land on");
		}
		if (newName == null || newName.trim().length() == 0) {
			return error("An island needs a name");
		}
		island.name = newName.trim();
		island.namingNation = me;
		return ok("The island is now called " + island.name);
	}

	/**
	 * Spends time units of the island: each of your sectors grows by 2% civilians a unit, and
	 * docks, airports and factories by 10 production a unit.
	 */
	public synchronized EmpireError islandUpdate(int islandNum, int timeUnits) {
		IslandInfo island = islands.get(islandNum);
		if (island == null || timeUnits < 1) {
			return error("Nothing to update");
		}
		String refused = spendTime(island, timeUnits, true);
		if (refused != null) {
			return error(refused);
		}
		int civilians = 0, production = 0;
		for (Sector sector : island.sectors.values()) {
			if (own(sector)) {
				int grown = Math.min(limit(sector, 'c') - sector.civilians, sector.civilians * timeUnits / 50);
				sector.civilians += grown;
				civilians += grown;
				if (Arrays.asList(INDUSTRY).contains(sector.des)) {
					sector.production += 10 * timeUnits;
					production += 10 * timeUnits;
				}
			}
		}
		return ok(island.name + " updated by " + timeUnits + " time units: " + civilians + " more civilians, "
				+ production + " more production");
	}

	public synchronized EmpireError launch(int islandNum, IslandCoord sector, String shipType) {
		Sector dock = ownSector(islandNum, sector);
		if (dock == null || dock.des != Sector.Des.DOCK) {
			return error("Ships are launched from your own docks");
		}
		ShipType type = shipType(shipType);
		if (type == null) {
			return error("No such ship type: " + shipType);
		}
		if (dock.production < type.getCost()) {
			return error("A " + type + " costs " + type.getCost() + " production; " + sector + " has "
					+ dock.production);
		}
		dock.production -= type.getCost();
		MyShip ship = newShip(me, type.getName(), islands.get(islandNum), sector.x, sector.y);
		ship.docked = true;
		ship.isNew = true;
		return ok("" + ship.shipNum);
	}

	private static int planeCost(PlaneType type) {
		return type == PlaneType.FIGHTER ? 20 : 50;
	}

	/**
	 * How many planes of the type the production of your airport on the island pays for.
	 */
	public synchronized BuildPlanesReply buildPlanesTest(int islandNum, PlaneType type) {
		BuildPlanesReply reply = new BuildPlanesReply();
		Sector airport = ownAirport(islandNum);
		if (airport == null) {
			reply.error = error("You have no airport on this island");
		} else {
			reply.numPlanes = airport.production / planeCost(type);
			reply.error = reply.numPlanes > 0 ? ok("") : error("A " + type + " costs " + planeCost(type)
					+ " production; the airport has " + airport.production);
		}
		return reply;
	}

	public synchronized BuildPlanesReply BuildPlanes(int islandNum, PlaneType type, int numPlanes) {
		BuildPlanesReply reply = buildPlanesTest(islandNum, type);
		if (reply.error.errorNum == 0 && (numPlanes < 1 || numPlanes > reply.numPlanes)) {
			reply.error = error("You can build 1 to " + reply.numPlanes + " planes, not " + numPlanes);
		}
		if (reply.error.errorNum == 0) {
			Sector airport = ownAirport(islandNum);
			airport.production -= numPlanes * planeCost(type);
			if (type == PlaneType.FIGHTER) {
				airport.fighters += numPlanes;
			} else {
				airport.bombers += numPlanes;
			}
			reply.numPlanes = numPlanes;
		}
		return reply;
	}

	private Sector ownAirport(int islandNum) {
		IslandInfo island = islands.get(islandNum);
		if (island != null) {
			for (Sector sector : island.sectors.values()) {
				if (own(sector) && sector.des == Sector.Des.AIRPORT) {
					return sector;
				}
			}
		}
		return null;
	}

	// ---------- SHIPS ----------

	private MyShip ownShip(int shipNum) {
		MyShip ship = ships.get(shipNum);
		return ship != null && me != 0 && ship.owner == me ? ship : null;
	}

	private IslandInfo islandAt(int x, int y) {
		for (IslandInfo island : islands.values()) {
			if (island.getRect().contains(x, y)) {
				return island;
			}
		}
		return null;
	}

	/** The sector at a world point; null at open sea. */
	private Sector sectorAt(int x, int y) {
		IslandInfo island = islandAt(x, y);
		return island == null ? null : island.sectors.get(new IslandCoord(x - island.location.x + 1,
				y - island.location.y + 1));
	}

	private boolean isWater(int x, int y) {
		Sector sector = sectorAt(x, y);
		return x >= 0 && y >= 0 && x < worldSize.width && y < worldSize.height
				&& (sector == null || sector.terrain == Sector.Des.WATER);
	}

	private static float bearing(Point from, Point to) {
		double degrees = Math.toDegrees(Math.atan2(to.x - from.x, from.y - to.y));
		return (float) (degrees < 0 ? degrees + 360 : degrees);
	}

	/**
	 * Sails the ship in a straight line over water (into one of your docks at the end, where it
	 * docks), spending one time unit a sector.
	 */
	public synchronized EmpireError shipMove(int shipNum, float direction, float distance) {
		MyShip ship = ownShip(shipNum);
		if (ship == null) {
			return error("You have no ship #" + shipNum);
		}
		if (distance <= 0 || distance > ship.time + 0.01f) {
			return error("Ship #" + shipNum + " has " + ship.time + " time units, not " + distance);
		}
		double radians = Math.toRadians(direction);
		int x = (int) Math.round(ship.loc.x + Math.sin(radians) * distance);
		int y = (int) Math.round(ship.loc.y - Math.cos(radians) * distance);
		Sector end = sectorAt(x, y);
		boolean docking = own(end) && end.des == Sector.Des.DOCK;
		int steps = (int) Math.ceil(distance * 4);
		for (int i = 1; i <= steps; i++) {
			int cellX = (int) Math.round(ship.loc.x + (x - ship.loc.x) * (double) i / steps);
			int cellY = (int) Math.round(ship.loc.y + (y - ship.loc.y) * (double) i / steps);
			boolean start = cellX == ship.loc.x && cellY == ship.loc.y;
			boolean last = cellX == x && cellY == y;
			if (!start && !(last && docking) && !isWater(cellX, cellY)) {
				return error("Ship #" + shipNum + " would run aground at " + cellX + "," + cellY);
			}
		}
		ship.loc = new WorldCoord(x, y);
		ship.time -= distance;
		ship.docked = docking;
		ship.isNew = false;
		return ok("Ship #" + shipNum + " is at " + x + "," + y);
	}

	public synchronized EmpireError shipSetCourse(int shipNum, WorldCoord dest, float speed) {
		MyShip ship = ownShip(shipNum);
		if (ship == null || ship.docked) {
			return error("Ship #" + shipNum + " is not yours at sea");
		}
		setCourse(ship, dest, speed);
		return ok("Ship #" + shipNum + " heads for " + dest.x + "," + dest.y);
	}

	private void setCourse(MyShip ship, WorldCoord dest, float speed) {
		ship.dest = new WorldCoord(dest.x, dest.y);
		ship.speed = speed;
		ship.heading = bearing(ship.loc, dest);
	}

	/**
	 * Sets the course of every ship of the fleet.
	 */
	public synchronized EmpireError setFleetCourse(int nationNum, int fleetNum, WorldCoord dest) {
		int count = 0;
		for (MyShip ship : ships.values()) {
			if (nationNum == me && fleetNum != 0 && ownShip(ship.shipNum) != null && ship.fleet == fleetNum) {
				setCourse(ship, dest, ship.type.getSpeed());
				count++;
			}
		}
		return count > 0 ? ok(count + " ships of fleet " + fleetNum + " head for " + dest.x + "," + dest.y)
				: error("You have no fleet " + fleetNum);
	}

	public synchronized EmpireError assignShipToFleet(int shipNum, int fleetNum) {
		MyShip ship = ownShip(shipNum);
		if (ship == null || fleetNum < 0) {
			return error("You have no ship #" + shipNum);
		}
		ship.fleet = fleetNum;
		return ok("Ship #" + shipNum + " is in fleet " + fleetNum);
	}

	/**
	 * Puts the docked ship to sea on the first water next to it.
	 */
	public synchronized EmpireError shipUndock(int shipNum) {
		MyShip ship = ownShip(shipNum);
		if (ship == null || !ship.docked) {
			return error("Ship #" + shipNum + " is not yours in a dock");
		}
		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				if (isWater(ship.loc.x + dx, ship.loc.y + dy)) {
					ship.loc = new WorldCoord(ship.loc.x + dx, ship.loc.y + dy);
					ship.docked = false;
					ship.isNew = false;
					return ok("Ship #" + shipNum + " is at sea");
				}
			}
		}
		return error("There is no water next to ship #" + shipNum);
	}

	private static int amount(MyShip ship, char what) {
		switch (what) {
		case 'c': return ship.civilians;
		case 'm': return ship.military;
		case 'a': return ship.artillery;
		case 'e': return ship.shells;
		case 'o': return (int) ship.ore;
		default: return -1;
		}
	}

	private static void add(MyShip ship, char what, int n) {
		switch (what) {
		case 'c': ship.civilians += n; break;
		case 'm': ship.military += n; break;
		case 'a': ship.artillery += n; break;
		case 'e': ship.shells += n; break;
		default: ship.ore += n; break;
		}
	}

	private static int capacity(ShipType type, char what) {
		switch (what) {
		case 'c': return type.getCivilians();
		case 'm': return type.getMilitary();
		case 'a': return type.getArtillery();
		case 'e': return type.getExplosives();
		default: return (int) type.getFuel();
		}
	}

	/**
	 * Loads (amount above 0) from your sector the docked ship lies at, or unloads onto it.
	 */
	public synchronized EmpireError shipLoadUnload(int shipNum, String commodity, int amount) {
		MyShip ship = ownShip(shipNum);
		Sector sector = ship == null ? null : sectorAt(ship.loc.x, ship.loc.y);
		if (ship == null || !ship.docked || !own(sector)) {
			return error("Ship #" + shipNum + " is not docked at a sector of yours");
		}
		char what = commodity.length() == 1 ? commodity.charAt(0) : '?';
		if (amount(ship, what) < 0) {
			return error("Unknown commodity " + commodity);
		}
		if (amount > amount(sector, what) || amount(ship, what) + amount > capacity(ship.type, what)) {
			return error("Can't load " + amount + ": the sector has " + amount(sector, what) + ", the ship "
					+ amount(ship, what) + " of " + capacity(ship.type, what));
		}
		if (-amount > amount(ship, what) || amount(sector, what) - amount > limit(sector, what)) {
			return error("Can't unload " + -amount + ": the ship has " + amount(ship, what)
					+ ", the sector holds at most " + limit(sector, what));
		}
		add(sector, what, -amount);
		add(ship, what, amount);
		return ok("Ship #" + shipNum + " has " + amount(ship, what) + " " + commodity);
	}

	/**
	 * Takes up to amount of the commodity (0 ore, 1 guns, 2 shells, 3 military) from each of your
	 * sectors on the island, leaving leave in each, onto your ships docked there.
	 */
	public synchronized EmpireError gatherToShip(int islandNum, int commodity, int amount, int leave) {
		IslandInfo island = islands.get(islandNum);
		if (island == null || commodity < 0 || commodity > 3) {
			return error("Nothing to gather");
		}
		char what = "oaem".charAt(commodity);
		List<Sector> sectors = new ArrayList<Sector>(island.sectors.values());
		Collections.sort(sectors);
		int gathered = 0;
		for (MyShip ship : ships.values()) {
			if (ownShip(ship.shipNum) != null && ship.docked && island.getRect().contains(ship.loc)) {
				for (Sector sector : sectors) {
					int room = capacity(ship.type, what) - amount(ship, what);
					int take = Math.min(Math.min(amount, amount(sector, what) - leave), room);
					if (own(sector) && take > 0) {
						add(sector, what, -take);
						add(ship, what, take);
						gathered += take;
					}
				}
			}
		}
		return ok(gathered + " gathered");
	}

	/**
	 * @return null, or why the ship can't assault
	 */
	private String assaultRefusal(MyShip ship) {
		Sector sector = ship == null ? null : sectorAt(ship.loc.x, ship.loc.y);
		if (ship == null || !ship.docked || sector == null || own(sector)) {
			return "Only your ships docked at a foreign sector can assault";
		}
		return ship.military == 0 ? "Ship #" + ship.shipNum + " carries no military" : null;
	}

	public synchronized AssaultTestReply shipAssaultTest(int shipNum) {
		AssaultTestReply reply = new AssaultTestReply();
		MyShip ship = ownShip(shipNum);
		String refused = assaultRefusal(ship);
		reply.error = refused != null ? error(refused) : ok("");
		if (refused == null) {
			reply.expectedCasualties = (sectorAt(ship.loc.x, ship.loc.y).military + 1) / 2;
		}
		return reply;
	}

	/**
	 * Lands numMilitary of the ship's military on the sector it lies at; nothing happens when the
	 * assault is refused.
	 */
	public synchronized AssaultReply shipAssault(int shipNum, int numMilitary) {
		AssaultReply reply = new AssaultReply();
		MyShip ship = ownShip(shipNum);
		if (assaultRefusal(ship) == null && numMilitary >= 1 && numMilitary <= ship.military) {
			ship.military -= numMilitary;
			int[] losses = new int[2];
			reply.won = fight(numMilitary, sectorAt(ship.loc.x, ship.loc.y), losses);
			reply.casualties = losses[0];
			reply.enemyLosses = losses[1];
		}
		return reply;
	}

	public synchronized EmpireError shipSubmerge(int shipNum) {
		MyShip ship = ownShip(shipNum);
		if (ship == null || !"Submarine".equals(ship.type.getName()) || ship.docked || ship.submerged) {
			return error("Only your submarines on the surface at sea can submerge");
		}
		ship.submerged = true;
		return ok("Ship #" + shipNum + " is submerged");
	}

	public synchronized EmpireError shipEmerge(int shipNum) {
		MyShip ship = ownShip(shipNum);
		if (ship == null || !ship.submerged) {
			return error("Ship #" + shipNum + " is not submerged");
		}
		ship.submerged = false;
		return ok("Ship #" + shipNum + " is on the surface");
	}

	/**
	 * Lays numMines of the ship's shells as mines in the water where it lies.
	 */
	public synchronized EmpireError shipMine(int shipNum, int numMines) {
		MyShip ship = ownShip(shipNum);
		if (ship == null || !isWater(ship.loc.x, ship.loc.y)) {
			return error("Only your ships at sea can lay mines");
		}
		if (numMines < 1 || numMines > ship.shells) {
			return error("Ship #" + shipNum + " carries " + ship.shells + " shells, not " + numMines);
		}
		ship.shells -= numMines;
		Integer laid = mines.get(ship.loc);
		mines.put(new Point(ship.loc), (laid == null ? 0 : laid) + numMines);
		return ok(numMines + " mines laid at " + ship.loc);
	}
}
