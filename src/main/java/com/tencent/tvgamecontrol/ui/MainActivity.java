package com.tencent.tvgamecontrol.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.common.protocol.HandshakeProtocol;
import com.tencent.common.protocol.StateChangeProtocol;
import com.tencent.common.qr.QrHelper;
import com.tencent.commonsdk.log.TvLog;
import com.tencent.tvgamecontrol.R;
import com.tencent.tvgamecontrol.net.DataPackage;
import com.tencent.tvgamecontrol.net.DatagramSocketComm;
import com.tencent.tvgamecontrol.net.HeartBeatManager;
import com.tencent.tvgamecontrol.net.ICommunicate;
import com.tencent.tvgamecontrol.net.ScanTvHallHelper;
import com.tencent.tvgamecontrol.net.ScanTvHallHelper.TvHallNode;
import com.tencent.tvgamecontrol.net.SocketComm;

import java.util.List;

/**
 * 启动页：扫描局域网内的电视大厅（或从打开它的二维码网址中取得大厅地址），列出找到的大厅，
 * 连接用户选中的一个并握手，成功后进入大厅遥控页。
 */
public class MainActivity extends Activity implements ScanTvHallHelper.ScanNetListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    /** The hall's TCP port, when the portal URL names none. */
    private static final int HALL_PORT = 24048;
    /** The hall takes UDP (heartbeats, touches) one port above its TCP port. */
    public static final int HALL_UDP_PORT_OFFSET = 1;

    private ICommunicate mCommunicate = SocketComm.getInstance();
    private TextView mScanMsg;
    private Button mRescan;
    private ArrayAdapter<TvHallNode> mHalls;
    /** The hall being connected, until its handshake answer comes. */
    private volatile TvHallNode mConnecting = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mScanMsg = (TextView) findViewById(R.id.scan_msg_tv);
        mRescan = (Button) findViewById(R.id.timeout_reconnect_btn);
        mRescan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan();
            }
        });
        mHalls = new ArrayAdapter<TvHallNode>(this, R.layout.listview_item_tv, R.id.tv_brand) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = super.getView(position, convertView, parent);
                TvHallNode node = getItem(position);
                ((TextView) item.findViewById(R.id.tv_brand)).setText(node.deviceName);
                ((TextView) item.findViewById(R.id.tv_model)).setText(node.ip);
                return item;
            }
        };
        ListView list = (ListView) findViewById(R.id.list_tv);
        list.setAdapter(mHalls);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                connect(mHalls.getItem(position));
            }
        });
        mCommunicate.addConnectionListener(TAG, mLinkListener);

        Uri portal = getIntent().getData();
        Intent hall = portal == null ? null : QrHelper.parseQrContent(portal.toString(), QrHelper.CallPosition.MainActivity);
        String ip = hall == null ? null : hall.getStringExtra(QrHelper.BUNDLE_KEY_TV_IP);
        if (ip != null) {
            connect(new TvHallNode(ip, hall.getIntExtra(QrHelper.BUNDLE_KEY_TV_PORT, HALL_PORT), ip));
        } else {
            scan();
        }
    }

    /** Back from the hall screen: the link to that hall ends and the search starts again. */
    @Override
    protected void onRestart() {
        super.onRestart();
        HeartBeatManager.getInstance().quit();
        mCommunicate.closeConnection();
        DatagramSocketComm.getInstance().closeConnection();
        scan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScanTvHallHelper.getInstance(this).stopScanTvHall();
        mCommunicate.removeConnectionListener(TAG);
    }

    private void scan() {
        mHalls.clear();
        mRescan.setVisibility(View.GONE);
        ScanTvHallHelper.getInstance(this).startScanTvHall(this, true);
    }

    private void connect(TvHallNode node) {
        TvLog.log(TAG, "connect " + node, true);
        ScanTvHallHelper.getInstance(this).stopScanTvHall();
        mConnecting = node;
        // Controller files are kept under the app's data folder, <controlId>/ (ControlUtil).
        BaseActivity.rootPath = getApplicationInfo().dataDir;
        mScanMsg.setText(getString(R.string.connecting, node.deviceName));
        mCommunicate.openConnection(node.ip, node.port);
    }

    private void showMessage(final int textId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mScanMsg.setText(textId);
                mRescan.setVisibility(View.VISIBLE);
            }
        });
    }

    private final ICommunicate.Listener mLinkListener = new ICommunicate.Listener() {
        @Override
        public boolean onConnectSuccess() {
            if (mConnecting == null) {
                return false;
            }
            mCommunicate.sendData(DataPackage.packHandshake(MainActivity.this));
            return true;
        }

        @Override
        public boolean onConnectFail() {
            if (mConnecting == null) {
                return false;
            }
            mConnecting = null;
            showMessage(R.string.connect_fail);
            return true;
        }

        @Override
        public boolean onDisConnect() {
            return false;
        }

        @Override
        public boolean onReceive(DataPackage data) {
            if (data.msgType == HandshakeProtocol.ResponseMsg.PROTOCOL_TYPE && mConnecting != null) {
                TvHallNode node = mConnecting;
                mConnecting = null;
                HandshakeProtocol.ResponseMsg response = DataPackage.unpackHandshakeResponse(data);
                if (response == null || response.mCode != 0) {
                    mCommunicate.closeConnection();
                    showMessage(R.string.refuse_connect);
                    return true;
                }
                DatagramSocketComm.getInstance().openConnection(node.ip, node.port + HALL_UDP_PORT_OFFSET);
                HeartBeatManager.getInstance().start();
                final Intent intent = new Intent(MainActivity.this, HallControlActivity.class);
                intent.putExtra(HallControlActivity.EXTRA_HALL_NAME, node.deviceName);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(intent);
                    }
                });
                return true;
            }
            if (data.msgType == HandshakeProtocol.RequestMsg.PROTOCOL_TYPE) {
                // The hall's own handshake: accept it and say the hall remote is on.
                mCommunicate.sendData(DataPackage.packHandshakeResponse((short) 0, "OK"));
                mCommunicate.sendData(DataPackage.packStateChange(StateChangeProtocol.RequestMsg.SUBJECT_CONTROLLER,
                        StateChangeProtocol.RequestMsg.STATE_ENTER_HALL_CONTROL, new String[] {Boolean.toString(true)}));
                return true;
            }
            return false;
        }

        @Override
        public boolean onGetDelayTime(short delay) {
            return false;
        }
    };

    @Override
    public void onScanStart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mScanMsg.setText(R.string.scaning_tip);
            }
        });
    }

    @Override
    public void onScanedTvHall(final TvHallNode node) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHalls.add(node);
            }
        });
    }

    @Override
    public void onScanComplete(List<TvHallNode> nodelist) {
        if (nodelist == null) {
            showMessage(R.string.scantimeout_msg);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRescan.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onScanCanceled() {
    }

    @Override
    public void onScanError() {
        showMessage(R.string.choose_wifi_msg);
    }
}
