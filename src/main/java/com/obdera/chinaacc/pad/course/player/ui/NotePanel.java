/*
 * Runs the note panel beside the course player. It binds a list, an input box and a save button
 * from the activity's layout and loads notes for one courseware and video from the server, falling
 * back to the local NoteDao store when offline or on error. It lets the user add, edit, delete and
 * jump to notes. Each note is keyed by a node ID formatted from the playback time, so a second
 * save at the same time appends to that note. Upload and delete act on the shared selectedNote,
 * read back through getNote(-1), and setSeekListener must be called before a new note is saved.
 */
package com.obdera.chinaacc.pad.course.player.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.agent.util.NetworkUtils;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.chinaacc.pad.R;
import com.obdera.chinaacc.pad.app.config.AppConfig2;
import com.obdera.chinaacc.pad.app.session.UserSession;
import com.obdera.chinaacc.pad.app.ui.ModelApplication;
import com.obdera.chinaacc.pad.course.player.adapter.NoteAdapter;
import com.obdera.chinaacc.pad.course.player.note.NoteDao;
import com.obdera.chinaacc.pad.course.player.entity.NoteEntity;
import com.obdera.classroom.cdelplayer.paper.TimeConverter;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigManager;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.ToastUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 笔记的UI工具类
 * 
 */
public class NotePanel {

	private ListView noteList;

	private EditText noteInput;

	private Button saveButton;

	// 当前选中的笔记
	private NoteEntity selectedNote;

	// 笔记适配器
	private NoteAdapter noteAdapter;

	// 当前是否为编辑状态
	private boolean editing = false;

	private Activity activity;

	private AlertDialog dialog;

	// 内容
	private String content;

	// 当前节点ID
	private String nodeId;

	// 笔记列表集合
	private List<NoteEntity> notes;

	private String logTag = "NoteUI";

	// 笔记的访问Dao类
	private NoteDao noteDao;

	// 当前课件的ID
	private String cwareId;

	// 当前视频的ID
	private String videoId;

	// 当前应用上下文
	private ModelApplication app;

	// 播放UI的监听器
	private SeekListener seekListener;

	/**
	 * Implemented by the player and working in milliseconds: onSeeCourseClick multiplies parsed
	 * seconds by 1000 before seekTo, and saveNote divides getCurrentPosition by 1000 before
	 * formatting.
	 */
	public interface SeekListener {
		void seekTo(int time);

		int getCurrentPosition();
	}

	/**
	 * Playback position in milliseconds; the constructor value is replaced by the listener's
	 * position each time a new (non-edited) note is saved.
	 */
	private int currentPosition;

	/**
	 * Converts between seconds and node ID strings: formatTime builds a note's node ID when
	 * saving, parseTime reads it back when seeking.
	 */
	private TimeConverter timer;

	/**
	 * The order of calls matters: views must be found before listeners attach to them, and
	 * initData must create noteDao and the list before loadNotes reads or replaces them. The
	 * network load starts here, so its result arrives after construction.
	 */
	public NotePanel(Activity activity, String cwareId, String videoId,
			TimeConverter timer, int currentPosition) {
		super();
		this.activity = activity;
		this.cwareId = cwareId;
		this.videoId = videoId;
		this.timer = timer;
		this.currentPosition = currentPosition;
		initViews();
		bindListeners();
		initData();
		// 获取和加载笔记
		loadNotes();
	}

	private void initViews() {
		noteList = (ListView) activity.findViewById(R.id.noteListView);
		noteInput = (EditText) activity.findViewById(R.id.noteContent);
		saveButton = (Button) activity.findViewById(R.id.saveNote);
	}

	private void bindListeners() {
		noteInput.addTextChangedListener(textWatcher);
		saveButton.setOnClickListener(saveClickListener);
	}

	private void initData() {
		// The cast requires the application object to be a ModelApplication.
		app = (ModelApplication) activity.getApplicationContext();
		noteDao = new NoteDao();
		// On a new instance notes is always null here, so this gives findNoteByNodeId and getNote
		// an empty list until notes are loaded.
		if (notes == null) {
			notes = new ArrayList<NoteEntity>();
		}
	}

	/**
	 * 获取笔记信息
	 */
	private void loadNotes() {
		// Online, the server copy is fetched and merged into the local store. Offline, only notes
		// already stored for this user, courseware and video are shown; if there are none, a toast
		// asks for a connection.
		if (NetworkUtil.isConnected(activity)) {
			fetchNotes();
		} else {
			if (hasLocalNotes()) {
				showNotes();
			} else {
				ToastUtil.showToast(activity, "请连接网络");
			}
		}
	}

	/**
	 * A new adapter is built and attached on each call instead of notifying the old one, because
	 * hasLocalNotes replaces the notes field with a fresh list from the DAO. The action listener
	 * is reattached at the same time.
	 */
	private void showNotes() {
		if (notes != null) {
			noteAdapter = new NoteAdapter(activity, notes);
			noteList.setAdapter(noteAdapter);
			noteAdapter.setListener(adapterListener);
		}
	}

	/**
	 * 查询本地的笔记
	 */
	private boolean hasLocalNotes() {
		// Side effect: the notes field is overwritten with the query result for the current user,
		// so every later index lookup uses this list.
		String userId = UserSession.getUid();
		notes = noteDao.queryNotes(cwareId, videoId, userId);
		return notes != null && notes.size() > 0;
	}

	/**
	 * 保存笔记
	 */
	private void saveNote() {
		// Text is trimmed first, so input made only of whitespace counts as empty and shows the
		// enter-content toast.
		content = noteInput.getText().toString().trim();
		if (StringUtil.isNotEmpty(content) && content.length() > 0) {
			if (NetworkUtil.isConnected(activity)) {
				// When not editing, the node ID comes from the playback time; for example, a
				// position of 125000 ms is passed to formatTime as 125 seconds. When editing,
				// nodeId keeps the value set by onEditClick, so the edited note is replaced.
				if (!editing) {
					// 笔记记在保存时的播放位置
					currentPosition = seekListener.getCurrentPosition();
					nodeId = timer.formatTime(currentPosition / 1000);
					// 查找本地是否已经存在相同笔记
					NoteEntity existNote = findNoteByNodeId(nodeId);
					if (existNote != null) {
						// Keeps one note per node ID: the stored text and the new text are joined
						// with six spaces, and the joined text is uploaded as the whole content.
						content = existNote.getContent() + "      " + content;
					}
				}
				// The new entity becomes the selected note, which uploadNote and its success
				// handler then read through getNote(-1).
				setSelectedNote(new NoteEntity(cwareId, videoId, nodeId,
						"笔记", content, UserSession.getUid()));
				uploadNote();
			} else {
				ToastUtil.showToast(activity, "请连接网络");
			}
		} else {
			ToastUtil.showToast(activity, "请输入笔记内容");
		}
	}

	/**
	 * Only the positive button triggers deletion; the negative button just closes the dialog. The
	 * note to delete must already be selected, which onDeleteClick does before calling this.
	 */
	private void showConfirmDialog(String msg) {
		DialogInterface.OnClickListener onclickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case AlertDialog.BUTTON_POSITIVE:
					deleteNote();
				}
			}
		};
		dialog = new AlertDialog.Builder(activity).setMessage(msg)
				.setTitle("提示")
				.setPositiveButton("删除", onclickListener)
				.setNegativeButton("取消", onclickListener).create();
		dialog.show();
	}

	public void setSelectedNote(NoteEntity selectedNote) {
		this.selectedNote = selectedNote;
	}

	/**
	 * Out-of-range indexes leave the current selection unchanged.
	 */
	public void selectNote(int index) {
		if (index > -1 && index < notes.size()) {
			selectedNote = notes.get(index);
		}
	}

	/**
	 * Passing -1, or any index outside the list, returns selectedNote; upload and delete rely on
	 * this to reach the note being worked on.
	 */
	public NoteEntity getNote(int index) {
		if (index > -1 && index < notes.size()) {
			return notes.get(index);
		} else {
			return selectedNote;
		}
	}

	/**
	 * Returns the first note with an equal node ID, or null when nothing matches or when the list
	 * or the ID is null.
	 */
	public NoteEntity findNoteByNodeId(String nodeId) {
		if (notes != null && nodeId != null) {
			for (NoteEntity noteEntity : notes) {
				if (noteEntity.getNodeId().equals(nodeId))
					return noteEntity;
			}
		}
		return null;
	}

	public void setSeekListener(SeekListener seekListener) {
		this.seekListener = seekListener;
	}

	/**
	 * Position -1 means no row is expanded; the list is redrawn so the change shows.
	 */
	public void clearSelection() {
		if (noteAdapter != null) {
			noteAdapter.setSelectedPosition(-1);
			noteAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 拉取笔记信息
	 */
	private void fetchNotes() {
		// 读取配置参数
		Properties p = ConfigManager.getInstance().getProperties();

		Map<String, String> params = new HashMap<String, String>();
		String userId = UserSession.getUid();
		String time = DateUtil.format(new Date());
		// The time and version strings are computed once each, because the same values must appear
		// both in the hash and in the parameters.
		String ltime = AppConfig2.getInstance().getLtime();
		String version = NetworkUtils.getVersion(activity);
		String platformKey = p.getProperty("PERSONAL_KEY3");

		String PERSONAL_KEY = AppConfig2.getInstance().getTokenKey();
		// pkey is a hash over user ID, courseware ID, video ID, platform source, time, version and
		// two configured keys, concatenated in exactly this order.
		String pkey = HashUtil.hash(userId + cwareId + videoId + "7"
				+ time + version + platformKey + PERSONAL_KEY);

		params.put("pkey", pkey);
		params.put("userID", userId);
		params.put("nodeID", "");
		params.put("cwareID", cwareId);
		params.put("videoID", videoId);
		params.put("ltime", ltime);
		params.put("platformSource", "7");
		params.put("version", version);
		params.put("time", time);

		// Sent as a GET request, with the parameters built into the query string.
		String url = StringUtil.buildUrl(p.getProperty("courseapi")
				+ "/mapi/versionm/aspware/getViewNodeContent", params);

		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.v(logTag, response);
				if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jobj = new JSONObject(response);
						if (jobj.has("code")) {
							String code1 = jobj.getString("code");
							if ("1".equals(code1)) {
								JSONArray cwareVideoList = jobj
										.optJSONArray("cwareVideoList");
								List<NoteEntity> list = new ArrayList<NoteEntity>();
								if (cwareVideoList != null) {
									// Missing fields become empty strings through optString; an
									// array element that is not an object throws and is caught
									// below, which drops the whole response.
									for (int i = 0; i < cwareVideoList.length(); i++) {
										JSONObject obj = (JSONObject) cwareVideoList.get(i);
										NoteEntity note = new NoteEntity();
										note.setCwareId(obj.optString("cwareid"));
										note.setUserId(obj.optString("userid"));
										note.setNodeId(obj.optString("nodeid").toString().trim());
										note.setTitle(obj.optString("nodetitle"));
										note.setContent(obj.optString("nodecontent"));

										// 三位的视频ID前补0
										String videoID = obj.optString("videoid");
										// A three-character ID is padded to four characters, for
										// example "123" becomes "0123". Other lengths are kept as
										// they are.
										if (videoID != null&& !"".equals(videoID)) {
											if (videoID.length() == 3) {
												videoID = "0" + videoID;
											}
										}
										note.setVideoId(videoID);
										list.add(note);
									}
									// Parsed notes are stored first and then the list is re-read
									// from the DAO, so the screen shows the stored set rather than
									// only the parsed one.
									noteDao.saveAll(list);
									if (hasLocalNotes()) {
										showNotes();
									}
									noteList.setVisibility(View.VISIBLE);
								} else {
									// Without a cwareVideoList array the list is hidden; a code
									// other than "1" leaves the view unchanged.
									noteList.setVisibility(View.GONE);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.v(logTag, error.toString());
				// On a network error, locally stored notes are shown when any exist.
				if (hasLocalNotes()) {
					showNotes();
				} else {
					ToastUtil.showToast(activity.getApplicationContext(), "读取笔记失败");
				}
			}
		});
		BaseApplication.getInstance().addToRequestQueue(stringRequest);
	}

	/**
	 * 上传笔记信息
	 */
	private void uploadNote() {
		if (NetworkUtil.isConnected(activity)) {
			Properties p = ConfigManager.getInstance().getProperties();
			String url = p.getProperty("courseapi")
					+ "/mapi/versionm/aspware/insertViewNodeContent";
			// The map is filled after the request object is created but before it is queued.
			// Volley reads it through getParams when the request is sent, so it must be complete
			// before addToRequestQueue.
			final Map<String, String> params = new HashMap<String, String>();
			StringRequest postRequest = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.v(logTag, response);
							if (!TextUtils.isEmpty(response)) {
								try {
									JSONObject jobj = new JSONObject(response);
									if (jobj.has("code")) {
										String code1 = jobj.getString("code");
										if ("1".equals(code1)) {
											ToastUtil.showToast(activity, R.string.player_upload_note_success);
											// On success the input and the edit state are reset,
											// so the next save starts a new note at the playback
											// time.
											noteInput.setText("");
											nodeId = null;
											editing = false;
											content = "";
											// The uploaded note is stored locally and the list is
											// re-read and redrawn from the store.
											noteDao.save(getNote(-1));
											if (hasLocalNotes()) {
												showNotes();
											}

											noteList.setVisibility(View.VISIBLE);
										} else {
											ToastUtil.showToast(activity,R.string.player_upload_note_fault);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.v(logTag, error.toString());
							ToastUtil.showToast(activity,R.string.player_upload_note_fault);
						}
					}) {
				@Override
				protected Map<String, String> getParams() {
					return params;
				}
			};

			{
				// These locals shadow the nodeId, cwareId and videoId fields, so every value sent
				// comes from the selected note.
				NoteEntity nodeEntity = getNote(-1);

				String userId = nodeEntity.getUserId();
				String nodeId = nodeEntity.getNodeId();
				String cwareId = nodeEntity.getCwareId();
				String videoId = nodeEntity.getVideoId();

				String nodeTitle = nodeEntity.getTitle();
				String nodeContent = null;
				if (!editing){
					nodeContent = nodeEntity.getContent();
				} else {
					nodeContent = content;
				}
				
				String ltime = AppConfig2.getInstance().getLtime();
				String version = NetworkUtils.getVersion(activity);
				String time = DateUtil.format(new Date());

				String platformKey = p.getProperty("PERSONAL_KEY3");

				String PERSONAL_KEY = AppConfig2.getInstance().getTokenKey();

				// Same signing scheme as fetchNotes, with node ID, title and content inserted
				// after the video ID; the content hashed is the same text sent as nodeContent.
				String pkey = HashUtil.hash(userId + cwareId + videoId + nodeId
						+ nodeTitle + nodeContent + "7"
						+ time + version + platformKey
						+ PERSONAL_KEY);

				params.put("userID", userId);
				params.put("nodeID", nodeId);
				params.put("cwareID", cwareId);
				// The parameter is passed through StringUtil.nullToEmpty, while the signature
				// above uses the raw video ID.
				params.put("videoID", StringUtil.nullToEmpty(videoId));
				params.put("nodeTitle", nodeTitle);
				params.put("nodeContent", nodeContent);
				params.put("ltime", ltime);
				params.put("platformSource", "7");
				params.put("version", version);
				params.put("time", time);
				params.put("pkey", pkey);
			}
			BaseApplication.getInstance().addToRequestQueue(postRequest, logTag);
		} else {
			ToastUtil.showToast(activity, R.string.global_no_internet);
		}
	}

	/**
	 * The user ID comes from the session, not from the note, while the node, courseware and video
	 * IDs come from the selected note.
	 */
	private void deleteNote() {
		Properties p = ConfigManager.getInstance().getProperties();
		String url = p.getProperty("courseapi")
				+ "/mapi/versionm/aspware/deleteViewNodeContent";
		final Map<String, String> hashMap = new HashMap<String, String>();
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.v(logTag, response);
						if (!TextUtils.isEmpty(response)) {
							try {
								JSONObject jobj = new JSONObject(response);
								if (jobj.has("code")) {
									String code1 = jobj.getString("code");
									if ("1".equals(code1)) {
										// Here the list is rebound even when the re-read finds
										// nothing, so a note removed by the delete disappears from
										// the screen.
										noteDao.delete(getNote(-1));
										hasLocalNotes();
										showNotes();
										ToastUtil.showToast(activity, R.string.player_delete_note_success);
									} else {
										ToastUtil.showToast(activity, R.string.player_delete_note_fault);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.error("NoteUI", error.toString());
						ToastUtil.showToast(activity, R.string.player_delete_note_fault);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				return hashMap;
			}
		};

		{
			// Same deferred-parameter pattern as uploadNote: the map is filled before the request
			// is queued.
			NoteEntity nodeEntity = getNote(-1);
			String time = DateUtil.format(new Date());
			String userId = UserSession.getUid();
			String nodeId = nodeEntity.getNodeId();
			String cwareId = nodeEntity.getCwareId();
			String videoId = nodeEntity.getVideoId();

			String ltime = AppConfig2.getInstance().getLtime();
			String version = NetworkUtils.getVersion(activity);
			String platformKey = p.getProperty("PERSONAL_KEY3");
			String PERSONAL_KEY = AppConfig2.getInstance().getTokenKey();
			String pkey = HashUtil.hash(userId + cwareId
					+ videoId + nodeId + "7" + time + version
					+ platformKey + PERSONAL_KEY);

			hashMap.put("pkey", pkey);
			hashMap.put("userID", userId);
			hashMap.put("nodeID", nodeId);
			hashMap.put("cwareID", cwareId);
			hashMap.put("videoID", videoId);
			hashMap.put("ltime", ltime);
			hashMap.put("platformSource", "7");
			hashMap.put("version", version);
			hashMap.put("time", time);
		}
		BaseApplication.getInstance().addToRequestQueue(postRequest, logTag);
	}

	private View.OnClickListener saveClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The soft keyboard is hidden before saving so that the toasts and the refreshed list
			// are not covered.
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			saveNote();
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The button reads "take note" while the input is empty and "save" once there is text.
			if (s == null || s.length() == 0) {
				saveButton.setText("记笔记");
			} else {
				saveButton.setText("保 存");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private NoteAdapter.NoteActionListener adapterListener = new NoteAdapter.NoteActionListener() {
		@Override
		public void onSeeCourseClick(int position, View v) {
			try {
				NoteEntity note = getNote(position);
				if (note != null) {
					String nodeID = note.getNodeId();
					// The node ID is parsed to seconds and scaled to milliseconds; for example, 90
					// becomes a seek to 90000. Parse errors are caught below, and no seek happens
					// if no listener is set.
					int startTime = timer.parseTime(nodeID) * 1000;
					if (nodeID != null && startTime >= 0) {
						if(seekListener != null)
							seekListener.seekTo(startTime);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onDeleteClick(int position, View v) {
			// The note is selected first, so the confirmed deleteNote acts on it through
			// getNote(-1).
			selectNote(position);
			showConfirmDialog("是否要删除该笔记？");
		}

		@Override
		public void onEditClick(int position, View v) {
			NoteEntity note = getNote(position);
			if (note != null) {
				String nodeID = note.getNodeId();
				// The note's text is loaded with the cursor at the end, and its node ID is kept,
				// so the next save replaces that node instead of using the playback time.
				noteInput.setText(note.getContent());
				noteInput.setSelection(noteInput.getText().length());
				NotePanel.this.nodeId = note.getNodeId();
				editing = true;
			}
		}

		@Override
		public void onNoteItemClick(int position, View v) {
			// The expanded action row is looked up in the item's parent. If it is visible, the row
			// is collapsed; otherwise this position is expanded.
			View deleteButtons = ((View) v.getParent())
					.findViewById(R.id.delete_see_course);
			if (deleteButtons.getVisibility() == View.VISIBLE) {
				noteAdapter.setSelectedPosition(-1);
			} else {
				noteAdapter.setSelectedPosition(position);
			}
			noteAdapter.notifyDataSetChanged();
		}
	};
}
