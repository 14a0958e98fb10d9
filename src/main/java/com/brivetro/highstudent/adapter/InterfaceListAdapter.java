/*
 * Lists SixInterfacesBean.DataBean items, showing each one's kind info and title, and turns taps
 * on the row's two buttons into position-based callbacks. getView binds text through a cached
 * ViewHolder and attaches a fresh ItemClickListener carrying the current position to both buttons.
 * That listener first passes the static one-second throttle in isClickAllowed. It then picks
 * onPrimaryClick or onSecondaryClick from the tapped view's id and forwards to the listener
 * registered with setListener, if one is set.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.SixInterfacesBean;

import java.util.List;

/**
 * 六大接口数据列表适配器
 * 显示分类信息和标题，并处理每项两个按钮的点击
 */
public class InterfaceListAdapter extends BaseAdapter {

    // 数据列表
    private List<SixInterfacesBean.DataBean> mList;

    // 布局加载器
    private LayoutInflater mLayoutInflater;

    /**
     * 按钮点击监听器接口
     * 处理用户与单个列表项的交互
     */
    public interface OnInterfaceActionListener {
        /**
         * right_btn 按钮点击回调
         *
         * @param position 点击的列表项位置
         */
        void onPrimaryClick(int position);

        /**
         * btn_call_print 按钮点击回调
         *
         * @param position 点击的列表项位置
         */
        void onSecondaryClick(int position);
    }

    // 按钮点击监听器
    private OnInterfaceActionListener mOnItemActionListener;

    /**
     * 构造函数
     *
     * @param context      上下文
     * @param listBeanList 数据列表
     */
    public InterfaceListAdapter(Context context, List<SixInterfacesBean.DataBean> listBeanList) {
        // The caller's list is kept by reference, so edits to it change what getCount and getView
        // report.
        mList = listBeanList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * 设置按钮点击监听器
     *
     * @param onInterfaceActionListener 监听器实例
     */
    public void setListener(OnInterfaceActionListener onInterfaceActionListener) {
        // Can be called before or after rows are bound, because clicks read this field when they
        // happen; passing null silences both callbacks.
        this.mOnItemActionListener = onInterfaceActionListener;
    }

    /**
     * 上次点击时间，用于防止快速重复点击
     */
    private static long lastClickTime;

    /**
     * 检查是否允许点击（防快速重复点击）
     * 1秒内只允许点击一次
     */
    private static boolean isClickAllowed() {
        // The timestamp is static, so it is shared by every adapter instance and both buttons; a
        // tap anywhere counts against all of them.
        long currentTime = System.currentTimeMillis();
        long MIN_CLICK_INTERVAL = 1000L;
        boolean isAllowed = currentTime - lastClickTime >= MIN_CLICK_INTERVAL;
        // The timestamp updates even on refused taps, so steady tapping keeps being refused: taps
        // at 0, 600 and 1400 ms allow only the first, since 600 and then 800 ms have passed since
        // the last recorded tap, while a tap at 2500 ms is allowed again.
        lastClickTime = currentTime;
        return isAllowed;
    }

    /**
     * 获取数据项数量
     */
    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * 获取指定位置的数据项
     */
    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * 获取指定位置的项 ID（返回位置索引）
     */
    @Override
    public long getItemId(int position) {
        // Ids are positions, not values from the data item.
        return position;
    }

    /**
     * 获取列表项视图
     * 使用 ViewHolder 模式优化性能
     *
     * @param position     位置索引
     * @param convertView  可复用的视图
     * @param parent       父容器
     * @return 列表项视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent; the list that requested the row attaches it.
            convertView = mLayoutInflater.inflate(R.layout.item_preferential_goods3, null);

            // 初始化 ViewHolder
            viewHolder.tvKindInfo = convertView.findViewById(R.id.tv_kind_info);
            viewHolder.title = convertView.findViewById(R.id.title);
            viewHolder.btnCallPrint = convertView.findViewById(R.id.btn_call_print);
            viewHolder.rightBtn = convertView.findViewById(R.id.right_btn);

            // 存储 ViewHolder
            convertView.setTag(viewHolder);
        } else {
            // Recycled rows reuse the holder stored in the tag, skipping the lookups.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 获取当前数据项
        SixInterfacesBean.DataBean data = mList.get(position);

        // 设置视图内容
        viewHolder.tvKindInfo.setText(data.getKindInfo());
        viewHolder.title.setText(data.getTitle());

        // 设置单击事件监听器
        viewHolder.rightBtn.setOnClickListener(new ItemClickListener(position));
        // Listeners are replaced on every bind, so a recycled row's buttons report the position
        // the row now shows rather than the one it was created for. Both buttons share one handler
        // class and are told apart by view id.
        viewHolder.btnCallPrint.setOnClickListener(new ItemClickListener(position));

        return convertView;
    }

    /**
     * ViewHolder 内部类
     * 用于缓存视图组件，优化列表滚动性能
     */
    class ViewHolder {
        TextView tvKindInfo;   // 分类信息
        TextView title;        // 标题
        TextView btnCallPrint; // btn_call_print 按钮
        TextView rightBtn;     // right_btn 按钮
    }

    /**
     * 按钮点击事件处理器
     * 处理用户与单个列表项按钮的点击交互
     */
    public class ItemClickListener implements View.OnClickListener {
        /**
         * Captured at bind time; this is the value every callback from this listener receives.
         */
        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // 快速重复点击限制
            if (!isClickAllowed()) {
                return;
            }

            // Ids other than the two buttons reach no case and trigger no callback, but the
            // throttle above has already recorded the tap by then.
            switch (v.getId()) {
                case R.id.right_btn:
                    // Without a registered listener the tap is simply dropped.
                    if (mOnItemActionListener != null) {
                        mOnItemActionListener.onPrimaryClick(position);
                    }
                    break;
                case R.id.btn_call_print:
                    if (mOnItemActionListener != null) {
                        mOnItemActionListener.onSecondaryClick(position);
                    }
                    break;
            }
        }
    }
}
