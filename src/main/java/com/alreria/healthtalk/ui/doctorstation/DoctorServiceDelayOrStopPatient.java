/*
 * Shows one service order to the doctor and lets them act on it. The fragment reads orderId and
 * customerId from the "entity" argument, fetches the order details, and then sets up buttons and
 * prompts according to the numeric service status. The status also picks the action code held in
 * Type, which delay() later sends to extend the service, agree to or refuse an extension, or stop
 * the service. Once the details are shown, a second request loads the refund reason and pictures.
 * The refund agree and refuse buttons reuse that request method with other type codes, and a
 * successful action closes the host activity with RESULT_OK.
 */
package com.alreria.healthtalk.ui.doctorstation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreria.healthtalk.comm.DoubleBtnFragmentDialog;
import com.alreria.healthtalk.comm.RootFragment;
import com.alreria.healthtalk.comm.ZoomImgeDialogFragment;
import com.alreria.healthtalk.entity.CustomerInfoEntity;
import com.alreria.healthtalk.entity.DoctorOrderDeatils;
import com.alreria.healthtalk.net.http.AsyncHttpResponseHandler;
import com.alreria.healthtalk.net.http.HttpRestClient;
import com.alreria.healthtalk.net.socket.SmartFoxClient;
import com.alreria.healthtalk.ui.R;
import com.alreria.healthtalk.ui.doctor.DoctorServiceActivity;
import com.alreria.healthtalk.utils.FriendHttpUtil;
import com.alreria.healthtalk.utils.TimeUtil;
import com.alreria.healthtalk.utils.ToastUtil;
import com.alreria.healthtalk.utils.ViewFinder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.alreria.healthtalk.comm.imageload.ImageLoader;

public class DoctorServiceDelayOrStopPatient extends RootFragment implements View.OnClickListener {
    /**
     * Action code that delay() sends to the server. It starts empty and is set by initDataView
     * from the status, or by the refuse-delay click, so it must be set before delay() runs.
     */
    private String Type="";
    /**
     * Order JSON built from the "entity" argument. It supplies the ids and the customer's nickname
     * or account name.
     */
    private JSONObject mEntity;
    private String mOrderId;
    private String mCustomerId;
    private View mView;
    private TextView mTuiDingContent;
    public TextView titleTextV;


    public DoctorServiceDelayOrStopPatient() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.doctor_service_delayorstop, null);
        // initView only needs the inflated root, so it runs here. The data is filled later, once
        // the arguments are read in onActivityCreated.
        initView();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The argument's toString must be JSON text. Any failure here, including a missing
            // argument, is swallowed and leaves the screen empty because no request is made.
            mEntity = new JSONObject(getArguments().getSerializable("entity").toString());
            if (mEntity != null) {
                mTuiDingContent = (TextView) mView.findViewById(R.id.tuiding_content);
                mOrderId = mEntity.optString("orderId");
                mCustomerId = mEntity.optString("customerId");
                // Starts the details request; everything else on the screen follows from its
                // response.
                initData(mOrderId, mCustomerId);
            }
        } catch (Exception e) {
        }
    }

    private void initView() {
        // delayButton is wired before any data arrives, so onClick checks that the details are
        // loaded before acting on it.
        delayButton = (Button) mView.findViewById(R.id.delay_button);
        delayButton.setOnClickListener(this);
        mView.findViewById(R.id.title_back).setOnClickListener(this);
    }

    /**
     * Fills the order views from the parsed details and picks the visible buttons from
     * SERVICE_STATUS. That status must be a decimal integer string, because Integer.valueOf throws
     * otherwise.
     */
    private void initDataView(DoctorOrderDeatils deatils) {

        ViewFinder viewFinder;
        viewFinder = new ViewFinder(mView);

        viewFinder.setText(R.id.service_type, deatils.getSERVICE_TYPE_SUB());
        viewFinder.setText(R.id.service_name, deatils.getPATIENT_NAME());//病人
        viewFinder.setText(R.id.service_price, deatils.getSERVICE_GOLD() + "元");
        viewFinder.setText(R.id.service_status, deatils.getSERVICE_STATUS());

        String start_T;
        // When the order has no service start, the creation time is used in its place. Both
        // branches drop the last three characters of the formatted time.
        if (TextUtils.isEmpty(deatils.getSERVICE_START().trim())) {
            start_T = TimeUtil.getFormatTime(deatils.getORDER_CREATE_TIME());
            start_T = start_T.substring(0, start_T.length() - 3);
        } else {
            start_T = TimeUtil.getFormatTime(deatils.getSERVICE_START());
            start_T = start_T.substring(0, start_T.length() - 3);
        }
        String end_T = TimeUtil.getFormatTime(deatils.getSERVICE_END());
        end_T = end_T.substring(0, end_T.length() - 3);
        // A trimmed end time longer than ten characters adds only its last five characters after a
        // "-". A 16-character end string, for example, contributes characters 12 to 16. A shorter
        // end string is appended whole with no separator.
        if (end_T.length() > 10) {
            viewFinder.setText(R.id.service_time, start_T + "-" + end_T.substring(end_T.length() - 5, end_T.length()));
        } else {
            viewFinder.setText(R.id.service_time, start_T + end_T);
        }
        ((TextView) mView.findViewById(R.id.title_lable)).setText("订单详情");
        TextView prompt = (TextView) mView.findViewById(R.id.prompt);
        mView.findViewById(R.id.chat_button).setOnClickListener(this);
        String strName = null;
        // The prompt names the customer by nickname and falls back to the account name when the
        // nickname is empty.
        if (!TextUtils.isEmpty(mEntity.optString("customerNickname"))) {
            strName = mEntity.optString("customerNickname");
        } else {
            strName = mEntity.optString("customerAccounts");
        }
        switch (Integer.valueOf(deatils.getSERVICE_STATUS())) {
            // Status 10 hides both the delay and the chat action.
            case 10:
                delayButton.setVisibility(View.GONE);
                mView.findViewById(R.id.chat_button).setVisibility(View.GONE);
                break;
            // Status 60 is a refund request: the refund buttons and picture area appear and the
            // delay button is hidden.
            case 60://退订
                prompt.setVisibility(View.VISIBLE);
                prompt.setText(strName + "向您申请退订请求，请您及时处理!");
                mView.findViewById(R.id.agree_tuiding).setOnClickListener(this);
                mView.findViewById(R.id.tuiding_line).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.refuse_tuiding).setOnClickListener(this);
                delayButton.setVisibility(View.GONE);
                mView.findViewById(R.id.tuiding_pic_line).setVisibility(View.VISIBLE);
                break;
            case 70:
            case 155:
                // An extension is offered only while EXTEND_FLAG is "0"; otherwise the delay
                // button is removed.
                if ("0".equals(deatils.getEXTEND_FLAG())) {
                    delayButton.setText("延时服务");
                    Type="DoctorsActiveDelay";
                } else {
                    delayButton.setVisibility(View.GONE);
                }
                mView.findViewById(R.id.chat_button).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.chat_button).setOnClickListener(this);
                break;
            // Status 150 means the customer asked for an extension. The delay button becomes the
            // agree action and a separate refuse button appears. Its text still contains 延时服务, so
            // onClick shows the extension dialog for it.
            case 150:
                Type="AgreedToDelay";
                delayButton.setText("同意延时服务请求");
                prompt.setVisibility(View.VISIBLE);
                prompt.setText("客户" + strName + "向您申请延时请求，请您及时处理!");
                mView.findViewById(R.id.refuse_delay_button).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.refuse_delay_button).setOnClickListener(this);
                break;
            case 160:
            case 170:
                delayButton.setVisibility(View.GONE);
                mView.findViewById(R.id.chat_button).setVisibility(View.VISIBLE);
                break;
            case 175:
            case 180:
                delayButton.setVisibility(View.GONE);
                break;
            // Status 185 turns the delay button into a stop action. Its text lacks 延时服务, so
            // onClick shows the stop dialog.
            case 185:
                Type="DoctorStopService";
                delayButton.setText("停止服务");
                mView.findViewById(R.id.chat_button).setVisibility(View.VISIBLE);
                mView.findViewById(R.id.chat_button).setOnClickListener(this);
                break;
            default:
                // Status 50 has no case label and is handled here. Actions appear only when
                // SERVICE_START is present and, compared as a long, is at most SYSTEMTIME.
                // INVISIBLE keeps the button's space in the layout, unlike GONE in the cases
                // above.
                if (Integer.valueOf(deatils.getSERVICE_STATUS()) == 50) {
                    if (!TextUtils.isEmpty(deatils.getSERVICE_START().trim()) && Long.valueOf(deatils.getSERVICE_START()) <= Long.valueOf(deatils.getSYSTEMTIME())) {
                        if ("0".equals(deatils.getEXTEND_FLAG())){
                            Type="DoctorsActiveDelay";
                            delayButton.setText("延时服务");
                        }else{
                            delayButton.setVisibility(View.GONE);
                        }
                        TextView seetext = (TextView) mView.findViewById(R.id.chat_button);
                        seetext.setText("看医生");
                        seetext.setVisibility(View.VISIBLE);
                        seetext.setOnClickListener(this);
                    } else {
                        delayButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    delayButton.setVisibility(View.INVISIBLE);
                }
                break;
        }
        // The refund details are requested for every status, not only 60. The reply fills the
        // refund reason and pictures.
        initData("findcustomerBackOrder");
    }

    /**
     * Type codes for initData(String). The same strings also appear as literals in initData and
     * initDataView.
     */
    private final String LOOK_CONTENT = "findcustomerBackOrder";
    private final String SUMINT_EXIT = "doctorBackOrder";
    private final String SUMINT_REFUSE = "updateOrderStatus";

    private Button delayButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                getActivity().onBackPressed();
                break;
            case R.id.service_content:
                Intent intent = new Intent(getActivity(), DoctorServiceActivity.class);
                intent.putExtra("ORIDERID", mOrderId);
                startActivity(intent);
                break;
            case R.id.chat_button:
                CustomerInfoEntity entity = new CustomerInfoEntity();
                entity.setId(mCustomerId);
                entity.setName(mEntity.optString("customerNickname"));
                FriendHttpUtil.onItemClick(getActivity(), entity);
                break;
            case R.id.delay_button:
                // deatils stays null until the details request succeeds, so taps before then do
                // nothing.
                if (deatils != null) {
                    // The stop dialog is used only when an action is set and the button text lacks
                    // 延时服务. For example, Type "DoctorStopService" with text 停止服务 gives the stop
                    // dialog, while "AgreedToDelay" with 同意延时服务请求 gives the extension dialog.
                    if (!"".equals(Type)&&!delayButton.getText().toString().contains("延时服务")) {
                        DoubleBtnFragmentDialog.showDefault(getChildFragmentManager(), "您确定要停止服务吗?"
                                , "取消", "停止", new DoubleBtnFragmentDialog.OnDilaogClickListener() {
									
									@Override
									public void onDismiss(DialogFragment fragment) {
									}
									
									@Override
									public void onClick(DialogFragment fragment, View v) {
										 delay(deatils.getSERVICE_CUSTOMER_ID(),deatils.getORDER_ID());
									}
								});
                    } else {
                        // The dialog names the patient, or the paying account when the patient
                        // name is empty.
                        String s = !"".equals(deatils.getPATIENT_NAME()) ? deatils.getPATIENT_NAME() : deatils.getPAY_ACCOUNT();
                        DoubleBtnFragmentDialog.showDefault(getChildFragmentManager(), "您确定将" + s + "的服务时间延长3小时吗？"
                                , "取消", "确定", new DoubleBtnFragmentDialog.OnDilaogClickListener() {

                                    @Override
                                    public void onDismiss(DialogFragment fragment) {
                                        // dismissAllowingStateLoss lets the dialog close even
                                        // after the activity has saved its state.
                                        fragment.dismissAllowingStateLoss();
                                    }

                                    @Override
                                    public void onClick(DialogFragment fragment, View v) {
                                        delay(deatils.getSERVICE_CUSTOMER_ID(),deatils.getORDER_ID());
                                    }
                                });
                    }
                }
                break;
            case R.id.refuse_delay_button:
                // Type is set just before delay() because delay() sends whatever Type holds at
                // that moment.
                Type="RefusedToDelay";
                delay(deatils.getSERVICE_CUSTOMER_ID(),deatils.getORDER_ID());
                break;

            case R.id.agree_tuiding:
                // 退订
                initData(SUMINT_EXIT);
                break;
            case R.id.refuse_tuiding:
                // 拒绝
                initData(SUMINT_REFUSE);
                break;

            default:
                break;
        }
    }



    /**
     * Posts the current Type with the login user id, the order's ENJOY_CUSTOMER_ID and the given
     * order id, so deatils must already be loaded. An error_message in the reply is shown as a
     * toast and leaves the screen open.
     */
    protected void delay(String DOCTORID,String ORDER_ID) {
    HttpRestClient.doHttpAgreedToDelay("", Type,
    		SmartFoxClient.getLoginUserId(), deatils.getENJOY_CUSTOMER_ID(), ORDER_ID,  new AsyncHttpResponseHandler(getActivity()){
    	@Override
    	public void onSuccess(String content) {
    		try {
				JSONObject obj =new JSONObject(content);
					if(obj.has("error_message")){
					    ToastUtil.showBasicShortToast(getActivity(), obj.optString("error_message"));
					    return;
					}else{
						 ToastUtil.showBasicShortToast(getActivity(), "处理成功");
					}
				} catch (Exception e) {
				}
    		// Reached unless the body has error_message, even if it does not parse, so such an
    		// onSuccess closes the activity with RESULT_OK.
    		getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
    		getActivity().finish();
    	}
    });

    }

    private DoctorOrderDeatils deatils;

    /**
     * Fetches the order details. A reply containing error_message anywhere in its text is ignored,
     * and a reply that does not parse into details goes to onFailure.
     */
    private void initData(String ORDER_ID, String CUSTOMER_ID) {
        HttpRestClient.doHttpLookOrderDetails(ORDER_ID, CUSTOMER_ID, SmartFoxClient.getLoginUserId(), new AsyncHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(String content) {
                if (!content.contains("error_message")) {
                    deatils = DoctorOrderDeatils.parsToEntity(content);
                    if (deatils == null) {
                        onFailure(null);
                    } else {
                        initDataView(deatils);
                    }
                }
            }
        });
    }

    /**
     * One request method serves three server operations chosen by type. findcustomerBackOrder
     * fills the refund views, doctorBackOrder accepts the refund, and any other code, such as
     * updateOrderStatus, refuses it. Any exception while handling the reply, including a JSON
     * parse error, is passed to onFailure.
     */
    private void initData(final String type) {
        HttpRestClient.doHttpLookDoctorClientExit(mOrderId,
                SmartFoxClient.getLoginUserId(),
                mCustomerId,
                type,
                new AsyncHttpResponseHandler(getActivity()) {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            if (type.equals("findcustomerBackOrder")) {
                                initView(content);
                            } else if (type.equals("doctorBackOrder")) {
                                JSONObject object = new JSONObject(content);
                                if (object.has("error_message")) {
                                    ToastUtil.showBasicShortToast(getActivity(), object.getString("error_message"));
                                } else {
                                    // Accepting needs a message field in the reply. getString
                                    // throws without it, and that ends in onFailure.
                                    ToastUtil.showShort(getActivity(), object.getString("message"));
                                    getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
                                    getActivity().finish();
                                    getActivity().overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
                                }
                            } else {
                                JSONObject object = new JSONObject(content);
                                if (object.has("error_message")) {
                                    ToastUtil.showBasicShortToast(getActivity(), object.getString("error_message"));
                                } else {
                                    ToastUtil.showToastPanl("已拒绝");
                                    // The isTrue extra marks a refusal in the result intent
                                    // returned to the caller.
                                    getActivity().getIntent().putExtra("isTrue", true);
                                    getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
                                    getActivity().finish();
                                    getActivity().overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
                                }
                            }
                        } catch (Exception e) {
                            onFailure(null);
                        }
                    }
                });
    }

    /**
     * Fills the refund reason, pictures and description from the refund reply. A JSON error stops
     * the filling at that point and leaves the remaining views as they were.
     */
    private void initView(String con) {
        try {
            ImageLoader loader = ImageLoader.getInstance();
            JSONObject object = new JSONObject(con);
            mTuiDingContent.setText(object.getString("BACK_REASON"));
            // Pictures go into the three image slots in order. Each one is shown and made
            // tappable, and a tap opens a zoom dialog for its path.
            int[] pics = {R.id.pic1, R.id.pic2, R.id.pic3};
            JSONArray jsonArray = object.getJSONArray("PICS");
            for (int i = 0; i < jsonArray.length(); i++) {
                ImageView findView = (ImageView) mView.findViewById(pics[i]);
                findView.setVisibility(View.VISIBLE);
                final String path = ((JSONObject) jsonArray.get(i)).getString("BACK_PIC");
                loader.displayImage(path, findView);
                findView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ZoomImgeDialogFragment.show(path, getChildFragmentManager());
                    }
                });
            }
            TextView contentmesga = (TextView) mView.findViewById(R.id.tuiding_miaoshu);
            contentmesga.setText(object.getString("BACK_MESG"));
        } catch (JSONException e) {
        }
    }
}
