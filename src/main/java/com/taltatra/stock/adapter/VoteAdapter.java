/*
 * Lists vote items with their up ("涨") and down ("跌") counts and a result label, and sends a vote
 * to the server when a logged-in user taps one of the row's two buttons. praiseMap marks each list
 * position where a vote was started, so repeat taps are refused locally. praiseHandle runs the GET
 * request on a background thread. Back on the UI thread it either raises the count in the bean and
 * the row, or clears the position's mark so the user can retry.
 */
package com.taltatra.stock.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taltatra.stock.AppLogin;
import com.taltatra.stock.Constants;
import com.taltatra.stock.R;
import com.taltatra.stock.bean.VoteNewsBean;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VoteAdapter extends BasicAdapter<VoteNewsBean> {
    /**
     * Keyed by list position, not by item id. The value is true for up and false for down, but
     * only the key's presence is ever checked. An entry is removed only when the request fails or
     * the server answers FAILURE.
     */
    private Map<Integer, Boolean> praiseMap;

    public VoteAdapter(Context context, ArrayList<VoteNewsBean> datas) {
        super(context, datas);
        praiseMap = new HashMap<>();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.vote_item, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        final ViewHolder vh = (ViewHolder) convertView.getTag();
        VoteNewsBean data = datas.get(position);
        vh.title.setText(data.getTitle());
        vh.text.setText(data.getContent());
        vh.upText.setText("涨　" + data.getYes());
        vh.downText.setText("跌　" + data.getNo());
        // A result of 0 means pending, 1 up and 2 down. Any other value sets no text here.
        if (data.getResult() == 0) {
            vh.result.setText("结果：等待结果");
        } else if (data.getResult() == 1) {
            vh.result.setText("结果：涨");
        } else if (data.getResult() == 2) {
            vh.result.setText("结果：跌");
        }


        // Listeners are set again on every bind, so a recycled row's buttons act on the position
        // of its current item.
        vh.up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppLogin.isLogin) {
                    Toast.makeText(context, "请登录后投票", Toast.LENGTH_SHORT).show();
                } else {
                    // The mark is put before the request starts, so a second tap while the request
                    // is still running is also refused.
                    if (!praiseMap.containsKey(position)) {
                        praiseMap.put(position, true);
                        praiseHandle(vh, position, 1);
                    } else {
                        Toast.makeText(context, "已经点赞过了", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        vh.down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppLogin.isLogin) {
                    Toast.makeText(context, "请登录后投票", Toast.LENGTH_SHORT).show();
                } else {
                    if (!praiseMap.containsKey(position)) {
                        praiseMap.put(position, false);
                        // A down vote is sent as result 0 and an up vote as result 1.
                        praiseHandle(vh, position, 0);
                    } else {
                        Toast.makeText(context, "已经点赞过了", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Sends one vote for the item at datasPosition, with result 1 for up and 0 for down. On
     * success it updates both the bean's count and the given holder's text.
     */
    private void praiseHandle(final ViewHolder holder, final int datasPosition, final int result) {
        new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... params) {
                // The name result still means the method parameter here, because the local String
                // declared on the next line only comes into scope after it. For example, item id
                // 42, user 7 and an up vote give ...?id=42&userid=7&result=1.
                String urls = Constants.UpAndDownURL + "?id=" + datas.get(datasPosition).getId() + "&userid=" + AppLogin.id + "&result=" + result;
                String result = "";
                HttpURLConnection con = null;
                try {
                    URL url = new URL(urls);
                    con = (HttpURLConnection) url.openConnection();
                    con.setConnectTimeout(3000);//设置连接超时时间
                    con.setRequestMethod("GET");
                    con.setDoInput(true);  //打开输入流，以便从服务器获取数据
                    con.connect();  //连接
                    InputStream in = con.getInputStream(); //获取输入流
                    // The response is read in 1024-byte chunks. Each chunk is decoded with the
                    // platform default charset and appended.
                    byte[] bytes = new byte[1024];
                    int count = 0;
                    while ((count = in.read(bytes)) != -1) {
                        result += new String(bytes, 0, count);
                    }

                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including a timeout or an HTTP error status, returns null.
                    // onPostExecute treats null as a failed request.
                    return null;
                } finally {
                    if (con != null) {
                        con.disconnect(); //出错时也断开连接，连同输入流一起释放
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(String results) {
                super.onPostExecute(results);
                // Null comes only from the exception path. Removing the mark lets this position be
                // voted on again.
                if (results == null) {
                    praiseMap.remove(datasPosition);
                    return;
                }
                Log.e("VoteAdapter", results);
                resultCodeBean resultBean = JSONObject.parseObject(results, resultCodeBean.class);
                // If parsing yields null, the mark stays, so this position keeps refusing taps.
                if (resultBean == null) {
                    return;
                }
                if (resultBean.getCode() == resultCodeBean.SUCCESS) {
                    // Here result is the method parameter (1 for up, 0 for down), not the response
                    // string. On success the count is raised locally rather than fetched again.
                    if (result == 1) {
                        datas.get(datasPosition).setYes(datas.get(datasPosition).getYes() + 1);
                        holder.upText.setText("涨　" + datas.get(datasPosition).getYes());
                    } else {
                        datas.get(datasPosition).setNo(datas.get(datasPosition).getNo() + 1);
                        holder.downText.setText("跌　" + datas.get(datasPosition).getNo());
                    }
                } else if (resultBean.getCode() == resultCodeBean.FAILURE) {
                    // Only FAILURE clears the mark among the server codes. ALREADY_VOTE,
                    // NO_SUCH_USER and any unknown code leave it in place.
                    praiseMap.remove(datasPosition);
                    Toast.makeText(context, "投票是出现异常，请重试", Toast.LENGTH_SHORT).show();
                } else if (resultBean.getCode() == resultCodeBean.ALREADY_VOTE) {
                    Toast.makeText(context, "你已投票过", Toast.LENGTH_SHORT).show();
                } else if (resultBean.getCode() == resultCodeBean.NO_SUCH_USER) {
                    Toast.makeText(context, "没有此用户", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Holds the seven views of one vote row so a recycled row is rebound without lookups.
     */
    private class ViewHolder {
        private TextView title;
        private TextView text;
        private ImageButton up;
        private ImageButton down;
        private TextView upText;
        private TextView downText;
        private TextView result;

        public ViewHolder(View layout) {
            title = (TextView) layout.findViewById(R.id.vote_tv_title);
            text = (TextView) layout.findViewById(R.id.vote_tv_text);
            up = (ImageButton) layout.findViewById(R.id.vote_ib_up);
            down = (ImageButton) layout.findViewById(R.id.vote_ib_down);
            upText = (TextView) layout.findViewById(R.id.vote_tv_up);
            downText = (TextView) layout.findViewById(R.id.vote_tv_down);
            result = (TextView) layout.findViewById(R.id.vote_tv_result);
        }


    }

    /**
     * Target for fastjson when parsing the vote response; only code is read. The constants are the
     * server codes compared in onPostExecute, and any other code produces no message.
     */
    private static class resultCodeBean {
        public static final int SUCCESS = 200;
        public static final int FAILURE = 500;
        public static final int ALREADY_VOTE = 501;
        public static final int NO_SUCH_USER = 502;
        int code;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }




}
