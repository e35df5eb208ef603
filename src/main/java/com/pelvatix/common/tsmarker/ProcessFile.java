/*
 * Parses a marker file line by line into Maintask objects with their paired Subtasks, then inserts
 * them into TS_MAINTASK and TS_SUBTASK. A constructor sets up the database helper, the id source
 * and the type-info cache, and the cache loads TS_TYPEINFO at once. load() drives processLine,
 * which uses getSubTasks and findSubTask, and hands batches to commit, add and addST. Names seen
 * on a line become type-info rows during parsing, before the task rows themselves are written.
 * load() closes the database helper when it finishes.
 */
package com.pelvatix.common.tsmarker;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

/**
 * ProcessFile reads marker file and loads the data into mark tracker tables.
 *
 */
public class ProcessFile {

	
	private static final Logger logger  = Logger.getLogger(ProcessFile.class.getName());
	private String filename;
	/**
	 * Create ProcessFile and invoke setup. 
	 * @param filename
	 * @param url
	 * @param uid
	 * @param pwd
	 */
	public ProcessFile(String filename, String url, String uid, String pwd)
	{
		this.filename = filename;
		// The type-info manager queries TS_TYPEINFO in its own constructor, so the database must
		// be reachable here. idManager is built first because the type-info manager takes it.
		db = new DBUtil(url, uid, pwd);
		idManager  = new IDManager(db);
		infoManager = new TypeInfoManager(idManager, db);
	}
	
	public ProcessFile(String filename, Connection con)
	{
		this.filename = filename;
		// Same setup around an existing connection; load() later calls close on the helper built
		// around it.
		db = new DBUtil(con);
		idManager  = new IDManager(db);
		infoManager = new TypeInfoManager(idManager, db);
	}
	
	/**
	 * Both constructors assign all three; they serve parsing, which creates new type-info rows,
	 * and the inserts.
	 */
	private  DBUtil db = null;
	private  IDManager idManager  = null;
	private  TypeInfoManager infoManager = null;
	
	/**
	 * Load will read the timestamp file and loads it in the tables.
	 *
	 */
	public void load()
	{
		
		logger.config("<no args> - start");
 
		// processLine catches its own errors, so a read or insert failure is what reaches the
		// catch below, which only logs. Rows already inserted stay, and the batch in hand at that
		// moment is dropped.
		try (FileInputStream fstream = new FileInputStream(filename)) {
			// Get the object of DataInputStream
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			//Read File Line By Line
			int commitBlocks = 0;
			int num = 1;
			// cnum counts lines read, not tasks kept, so a batch is written once 101 lines have
			// been read (cnum 101 > 100), however many of them parsed.
			int commitCount = 100;
			int cnum = 0;
			List<Maintask> lst = new ArrayList<Maintask>();
			while ((strLine = br.readLine()) != null)   {
				logger.fine("#"+num+" - "+strLine);
				
				// Null for lines with fewer than four segments or that fail to parse; such lines
				// still count toward the batch.
				Maintask mt = processLine(strLine);
				if (mt!=null)
					lst.add(mt);
				num++;
				cnum++;
				if (cnum > commitCount) {
					commit(lst);
					cnum = 0;
					lst.clear();
					commitBlocks ++;
					logger.info ("commitBlocks "+commitBlocks);
				}
			}
			if (lst.size()>0)
				commit(lst);
		}
		catch (Exception e) {
			logger.warning ("<no args> - exception ignored - exception: " +(e));
		}
		// Reached both after a normal end and after a caught exception.
		db.close();
		logger.config("<no args> - end");
        	  
	}

	
	/**
	 * Read one line from time stamp file and returns the filled Maintask. 
	 * @param line
	 * @return
	 */
	private Maintask processLine(String line)
	{
		String t[] = line.split("\\|");
		
		if (t.length < 4) {
			return null;
		}
		Maintask rval = null;
		try {
			String I[] = t[0].split(":");
			// I[1] is the start time in epoch milliseconds and I[2] is the main task name, used as
			// its type-info key.
			Long st = Long.parseLong(I[1]);
			String uri = I[2];
			Maintask mt = new Maintask();
			// second segment: ip address, user id, vzid, server name
			String P[] = t[1].split("\\,");
			String ipadd = P[0];
			String uid = P[1];
			String vzid = P[2];
			String servername = P[3];
			if (P.length > 4) {
				servername = P[4];
			}
			// An empty user id falls back to the vzid value.
			if ((uid == null) || (uid.length() == 0)) {
				uid = vzid;
			}
			
			String ipSub[] = ipadd.split("\\.");
			if (ipSub.length > 2) {
				String ip1 = ipSub[0]+"."+ipSub[1];
				String ip2 = ip1+"."+ipSub[2];
				mt.setIp1(ip1);
				mt.setIp2(ip2);
			}
			
			mt.setIpaddress(ipadd);
			mt.setUserid(uid);
			mt.setVzid(vzid);
			// Hour, day of month and day of week use the default time zone; DAY_OF_WEEK runs from
			// 1 for Sunday to 7 for Saturday.
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(st);
			Timestamp ts = new Timestamp(st);
			mt.setMainTaskTs(ts);
			mt.setDayhour((long)cal.get(Calendar.HOUR_OF_DAY));
			mt.setMonthday((long)cal.get(Calendar.DAY_OF_MONTH));
			mt.setWeekday((long)cal.get(Calendar.DAY_OF_WEEK));
			// These lookups insert a TS_TYPEINFO row for an unseen name, even if the line fails to
			// parse afterwards.
			TSTypeInfo taskinfo = infoManager.getMainTaskInfo(uri);
			mt.setTaskinfo(taskinfo);
			TSTypeInfo si = infoManager.getServerInfo(servername);
			mt.setServerinfo(si);
			
			// The F marker sits second to last because of the trailing blank piece. Execute time
			// is end minus start, so 1000 and 1250 give 250 ms.
			String F[]=t[t.length-2].split(":");
			Long end = Long.parseLong(F[1]);
			mt.setExecutetime(end-st);
			
			Set<Subtask> set = getSubTasks(t, mt);
			// Subtasks are set only when at least one start/end pair matched.
			if (set.size()>0) {
				mt.setSubtasks(set);
			}
			rval = mt;
		} catch (Exception e)
		{
			logger.severe("processLine(String) "+line+" , "+e);
		}
		return rval;
	}
	
	/**
	 * Processes the sub task segments of one line and pairs their start and end markers.
	 * @param t
	 * @param maintask
	 * @return
	 */
	private Set<Subtask> getSubTasks(String t[], Maintask maintask)
	{
		// Subtask defines no equals, so the set holds each paired object once by identity.
		Set<Subtask> set = new HashSet<Subtask>();
		try {
			ArrayList<Subtask> lst = new ArrayList<Subtask>();
			// Indexes 2 up to length-3 cover only the S/E markers between the header and the F
			// marker.
			for (int i=2;i<t.length-2;i++)
			{
				String st[] = t[i].split(":");
				Long tstamp = Long.parseLong(st[1]);
				String tname = st[2];
				// Trimmed because the delimiter leaves a space before the marker letter.
				String m = st[0].trim();
				if (m.equals("S")) {
					Subtask subtask = new Subtask();
					subtask.setSubtaskTs(new Timestamp(tstamp));
					subtask.setMaintask(maintask);
					TSTypeInfo taskinfo = infoManager.getSubTaskInfo(tname);
					subtask.setTaskinfo(taskinfo);
					// Open starts wait in lst until a matching end arrives; any still open when
					// the line ends are not saved.
					lst.add(subtask);
				} else if (m.equals("E"))
				{
					Subtask subtask = findSubTask(lst,tname);
					if (subtask!=null) {
						// Duration is end minus start in milliseconds, so S at 500 and E at 530
						// give 30.
						tstamp = tstamp-subtask.getSubtaskTs().getTime();
						subtask.setExecutetime(tstamp);
						set.add(subtask);
					} else {
						logger.severe("sub task info missing "+tname+" mt="+maintask.getTaskinfo().getShortname());
					}
				}
			}
		} catch (Exception e) {
			// A bad segment ends the scan, but pairs already completed are still returned.
			logger.severe("getSubTasks(String[], Maintask)"+e);
		}
		return set;
	}
	
	
	private Subtask findSubTask (ArrayList<Subtask> lst, String tname)
	{
		Subtask subtask = null;
		// Scans from the newest open start, so nested starts with the same name pair inner first.
		// Removing the match means each start is closed only once.
		for (int j=lst.size()-1;j>-1;j--)
		{
			if (lst.get(j).getTaskinfo().getLongname().equals(tname))
			{
				subtask = lst.get(j);
				lst.remove(j);
				return subtask;
			}
		}
		return null;
	}
	
	
	/**
	 * save lst in data base. 
	 * @param lst
	 */
	private void commit(List<Maintask> lst)
	{
		// Inserts in list order, one statement per task and per subtask.
		for (Maintask mt: lst)
		{
			add(mt);
		}
	}
	
	/**
	 * Escapes single quotes for use inside an SQL string literal.
	 */
	private static String sqlText(String s)
	{
		// Doubling keeps the value inside the quoted literal, so a'b becomes a''b.
		return s == null ? null : s.replace("'", "''");
	}
	
	/**
	 * Save mt in Tables.
	 * @param mt
	 */
	private  void add(Maintask mt)
	{
		// Main task ids come from the same IDManager sequence as subtask and type-info ids.
		mt.setMainTaskId(idManager.getNextId());
		String sql = "INSERT INTO TS_MAINTASK (\"ID\", \"SERVERID\", \"TASKINFOID\", \"TS\", \"MONTHDAY\", \"WEEKDAY\", \"DAYHOUR\", \"EXECUTETIME\", \"IPADDRESS\", \"IP1\", \"IP2\", \"VZID\", \"USERID\") ";
		String val =" values ("+ mt.getMainTaskId()+ ", ";
		val += mt.getServerinfo().getTaskinfoid()+ ", ";
		val += mt.getTaskinfo().getTaskinfoid()+ ", ";
		// Timestamp.toString gives the yyyy-mm-dd hh:mm:ss.f form that this mask reads.
		val += "TO_TIMESTAMP('"+mt.getMainTaskTs()+"', 'YYYY-MM-DD HH24:MI:SS.FF6') ,";
		val += mt.getMonthday()+", ";
		val += mt.getWeekday()+", ";
		val += mt.getDayhour()+", ";
		val += mt.getExecutetime()+", ";
		val += "'"+sqlText(mt.getIpaddress())+"', ";
		val += "'"+sqlText(mt.getIp1())+"', ";
		val += "'"+sqlText(mt.getIp2())+"', ";
		val += "'"+sqlText(mt.getVzid())+"', ";
		val += "'"+sqlText(mt.getUserid())+"' )";
		sql +=val;
		
		int n;
		n = db.runUpdateSQL(sql);
		// Subtask rows are written only after the main row insert reports a row, so their
		// MAINTASKID refers to it.
		if (n>0) {
			for (Subtask st: mt.getSubtasks())
			{
				addST(st);
			}
		}
	}
	
	
	/**
	 * Save st in Table TS_SUBTASK 
	 * @param st
	 */
	private  void addST(Subtask st)
	{
		// The id is stored on the subtask before the insert that uses it.
		st.setSubTaskId(idManager.getNextId());
		String sql = "INSERT INTO TS_SUBTASK (\"SUBTASKID\", \"TASKINFOID\", \"MAINTASKID\", \"SUBTASK_TS\", \"EXECUTETIME\") ";
		String val = " VALUES (";
		val +=st.getSubTaskId()+ ", ";
		val +=st.getTaskinfo().getTaskinfoid()+ ", ";
		// Reads the id that add() just assigned to the owning main task.
		val +=st.getMaintask().getMainTaskId()+ ", ";
		val +="TO_TIMESTAMP('"+st.getSubtaskTs()+"', 'YYYY-MM-DD HH24:MI:SS.FF6') ,";
		val +=st.getExecutetime()+" )";
		sql+=val;
		db.runUpdateSQL(sql);
	}
	
	
}
