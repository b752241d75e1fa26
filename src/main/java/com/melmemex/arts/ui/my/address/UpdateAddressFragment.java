/*
 * Edits an existing shipping address or creates a new one, depending on whether an entity came in
 * the launch bundle. initData fills the form from that entity. Otherwise it creates an empty
 * entity and, once location permission is granted, fills the region from a reverse geocoding
 * lookup. The default-address switch writes straight into the entity, and the text fields are read
 * only at submit time. onClick checks the required fields, then submit posts them as JSON to the
 * add endpoint when the entity has no id, or to the edit endpoint when it has one, and closes the
 * screen on code 200.
 */
package com.melmemex.arts.ui.my.address;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.entity.UserAddressEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.utils.GPSUtils;
import com.yanzhenjie.permission.AndPermission;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateAddressFragment extends ViewHolderFragment {

    private EditText userNameET;
    private EditText phoneET;
    private EditText regionET;
    private EditText addressET;
    private EditText postalCodeET;
    private SwitchCompat defaultStatusS;

    /**
     * After initData this is never null: it holds either the passed address or a new one, and both
     * the switch listener and submit depend on that.
     */
    private UserAddressEntity entity;


    public static void show(Context context, UserAddressEntity entity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        ReflexFragmentActivity.show(context, UpdateAddressFragment.class, bundle);
    }


    @Override
    protected void onBundler(Bundle bundle) {
        try {
            // A missing entity means add mode; a failed cast is logged and leaves the field null
            // as well.
            entity = (UserAddressEntity) bundle.getSerializable("entity");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        canBack();

        userNameET = findView(R.id.userNameET);
        phoneET = findView(R.id.phoneET);
        regionET = findView(R.id.regionET);
        addressET = findView(R.id.addressET);
        postalCodeET = findView(R.id.postalCodeET);
        defaultStatusS = findView(R.id.defaultStatusS);
        // Copies the switch state into the entity as 1 or 0, and submit reads that value rather
        // than the switch.
        defaultStatusS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    entity.setDefaultStatus(1);
                } else {
                    entity.setDefaultStatus(0);
                }
            }
        });

        addOnClickById(R.id.submitTV);
    }

    @Override
    protected void initData() {
        if (entity != null) {
            userNameET.setText(entity.getName());
            phoneET.setText(entity.getTel());
            regionET.setText(entity.getRegion());
            addressET.setText(entity.getAddress());
            postalCodeET.setText(entity.getPostalCode());
            // A null status shows the switch off and is then stored as 0, so onClick can unbox it
            // to an int.
            defaultStatusS.setChecked(entity.getDefaultStatus() != null && entity.getDefaultStatus() == 1);
            if (entity.getDefaultStatus() == null) entity.setDefaultStatus(0);

            setTitle("修改地址");
        } else {
            entity = new UserAddressEntity();
            // Starting at 0 lets onClick unbox the status for a new address.
            entity.setDefaultStatus(0);

            // Location permission is requested only in add mode. Granting runs getAddress, and
            // denying shows a toast and leaves the region to be typed.
            AndPermission.with(getContext())
                    .runtime()
                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .onGranted(permissions -> getAddress())
                    .onDenied(p -> ToastUtils.showShort("用户未同意定位权限"))
                    .start();

            setTitle("添加地址");
        }
    }

    private void getAddress() {
        // The query asks for JSON and passes the value from GPSUtils as the location.
        OkGo.<MyResponse<String>>get("http://api.map.baidu.com/geocoder?output=json&location="
                + GPSUtils.getInstance().getProvince() + "&ak=YOUR_BAIDU_MAP_AK")
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);

                        // Expects the result to hold an addressComponent map; a response without
                        // it leaves the region empty, as a failed lookup does.
                        Map map = response.body().getResult() == null ? null : (Map) response.body().getResult().get("addressComponent");
                        if (map == null) {
                            return;
                        }
                        // The region is province, city and district joined with no separator; a
                        // missing part appears as the text null.
                        regionET.setText((String)map.get("province") + (String)map.get("city") + (String)map.get("district"));
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        // A failed lookup is ignored and the region field keeps whatever was
                        // typed.
                        super.onError(response);

                    }
                });
    }



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submitTV) {
            // The checks run in form order and stop at the first empty field, so only one message
            // shows. The postal code is optional and may be sent empty.
            if (userNameET.getText() == null || userNameET.getText().toString().trim().length() == 0) {
                ToastUtils.showShort("请输入收货人姓名");
                return;
            }

            if (phoneET.getText() == null || phoneET.getText().toString().trim().length() == 0) {
                ToastUtils.showShort("请输入收货人手机号");
                return;
            }

            if (regionET.getText() == null || regionET.getText().toString().trim().length() == 0) {
                ToastUtils.showShort("请输入选择省 / 市 / 区");
                return;
            }

            if (addressET.getText() == null || addressET.getText().toString().trim().length() == 0) {
                ToastUtils.showShort("请输入街道门牌、楼层房间号等信息");
                return;
            }

            submit(userNameET.getText().toString().trim(),
                    phoneET.getText().toString().trim(),
                    regionET.getText().toString().trim(),
                    addressET.getText().toString().trim(),
                    postalCodeET.getText().toString().trim(), entity.getDefaultStatus());
        }
    }

    private void submit(String name, String tel, String region, String address, String postalCode, int defaultStatus) {

        // Every value goes into one JSON body. id is null for a new address, and the same null
        // test picks the add endpoint and the success message.
        Map map = new HashMap();
        // Needs a logged-in user; a null user throws here.
        map.put("userId", AccountManage.getInstance().getUserInfo().getId());
        map.put("userType", 0);
        map.put("name", name);
        map.put("tel", tel);
        map.put("region", region);
        map.put("address", address);
        map.put("postalCode", postalCode);
        map.put("defaultStatus", defaultStatus);
        map.put("id", entity.getId());


        PostRequest<MyResponse<String>> serverRequest = OkGo.<MyResponse<String>>post(
                entity.getId() == null
                        ? "https://www.arts-app.example/api/system/app/userAddress/addUserAddress"
                        : "https://www.arts-app.example/api/system/app/userAddress/editUserAddress")
                .upJson(new JSONObject(map));

        serverRequest.execute(new JsonCallback<MyResponse<String>>() {
            @Override
            public void onSuccess(Response<MyResponse<String>> response) {
                super.onSuccess(response);

                // Code 200 closes the screen, and the address list reloads in its onResume. Any
                // other code keeps the form open and shows the server message.
                if (response.body().getCode() == 200) {
                    ToastUtils.showShort(entity.getId() == null ? "保存成功" : "修改成功");
                    finish();
                } else {
                    ToastUtils.showShort(response.body().getMsg());
                }
            }

            @Override
            public void onError(Response<MyResponse<String>> response) {
                super.onError(response);
                // Adding an empty string prints a null exception message as the text null instead
                // of throwing.
                ToastUtils.showShort("" + response.getException().getMessage());
            }
        });
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_update_address;
    }
}
