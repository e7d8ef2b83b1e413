/*
 * Talks to the leaderboard server over plain HTTP GET through one helper that builds the URL and
 * reads the whole body as text. Each public call logs any failure and turns it into a fixed result
 * (-1, false or an empty list), so callers never see an exception. Every call blocks until a reply
 * arrives or a timeout ends it.
 */
package com.sydatro.game.http;

import com.sydatro.game.activity.GameActivity;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.LogicalHandleCallBack;
import com.sydatro.shangjin2.googlead.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.nodes.CCDirector;

/**
 * 排行榜服务器: plain-text GETs.
 * register?nickname= -> user id; upload?uid=&type=&value=&flag=&gameId= -> "1";
 * top?type= -> lines "urlencoded-nickname value", highest first.
 */
public class GameHttpHelper {
	private static GameHttpHelper helper;

	/** The server's address; null: R.string.game_server_url. */
	public static String serverUrl;

	public static GameHttpHelper gHelper() {
		if (helper == null) {
			helper = new GameHttpHelper();
		}
		return helper;
	}

	/** @return the server user id, -1 on failure */
	public int doRegisterNickName(String nickName) {
		try {
			// A reply that is not a whole number after trimming gives -1, the same as a network
			// failure.
			return Integer.parseInt(doGet("register", "nickname", nickName).trim());
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			return -1;
		}
	}

	public boolean doUpLoadScoreWithResponse(int serverUserId, int type, int value, int flag) {
		try {
			// The game id comes from the running GameActivity, so CCDirector.theApp must be one.
			int gameId = ((GameActivity) CCDirector.theApp).getRankWithGameID();
			String r = doGet("upload", "uid", String.valueOf(serverUserId), "type", String.valueOf(type),
					"value", String.valueOf(value), "flag", String.valueOf(flag), "gameId", String.valueOf(gameId));
			return "1".equals(r.trim());
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			return false;
		}
	}

	/** @return the top rows of a type, {nickname, value}, highest first; empty on failure */
	public List<String[]> doGetTopRows(int type) {
		List<String[]> rows = new ArrayList<String[]>();
		try {
			// doGet ends every line with a newline; an empty body gives one empty line, which is
			// skipped.
			for (String line : doGet("top", "type", String.valueOf(type)).split("\n")) {
				// Nicknames arrive URL-encoded, so a space in one arrives as + and does not break
				// the two-field split; lines with any other field count are dropped.
				String[] kv = line.trim().split(" ");
				if (kv.length == 2) {
					rows.add(new String[] { URLDecoder.decode(kv[0], "UTF-8"), kv[1] });
				}
			}
		} catch (Exception e) {
			// Rows parsed before the exception stay in the returned list.
			CCGameLog.printStackTrace(e);
		}
		return rows;
	}

	/** 上传失败提示: 确定 -> sure, 重试 -> cancel. */
	public LogicalHandleCallBack uploadFailedDialogWithCallBack(final LogicalHandleCallBack sure, final LogicalHandleCallBack cancel) {
		// Nothing is shown yet: the alert opens when the returned callback's updateHandle() runs.
		return new LogicalHandleCallBack() {
			public void updateHandle() {
				((GameActivity) CCDirector.theApp).activateGameAlertDialog(true, "提示", "上传成绩失败", "确定", "重试", sure, cancel);
			}
		};
	}

	private String doGet(String path, String... params) throws Exception {
		String base = serverUrl != null ? serverUrl : CCDirector.theApp.getString(R.string.game_server_url);
		// A base of B or of B/ both give B/top for the path top.
		StringBuilder url = new StringBuilder(base.endsWith("/") ? base : base + "/").append(path);
		for (int i = 0; i < params.length; i += 2) {
			// params come in name, value pairs: with "type", "1" the URL ends in top?type=1, and
			// an odd count throws ArrayIndexOutOfBoundsException. Only the values are URL-encoded,
			// as UTF-8.
			url.append(i == 0 ? '?' : '&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
		// Connecting and each read wait at most 1500 ms.
		conn.setConnectTimeout(1500);
		conn.setReadTimeout(1500);
		try {
			// For an HTTP error status getInputStream() throws, so such replies reach the callers'
			// catch blocks.
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			for (String line; (line = in.readLine()) != null;) {
				body.append(line).append('\n');
			}
			in.close();
			return body.toString();
		} finally {
			conn.disconnect();
		}
	}
}
