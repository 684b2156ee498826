/*
 * Signs the user in by registering them: the typed name and e-mail go to the server's add-user
 * call along with the app's key and the stored FCM token. A reply that carries user info is saved
 * as the session, and then the main screen is started and this one finished. Any other reply, or a
 * call that fails, ends in the shared error message for its code.
 */
package com.alvalix.videostatus;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.alvalix.videostatus.config.AppUtils;
import com.alvalix.videostatus.config.SessionStore;
import com.alvalix.videostatus.network.ApiClient;
import com.alvalix.videostatus.user.UserResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers the user with the server by name and e-mail, keeps the returned user as the session
 * and goes back to the app signed in.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText edtName;
    private EditText edtEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edtName = findViewById(R.id.edtName);
        edtEmail = findViewById(R.id.edtEmail);
        findViewById(R.id.btnLogin).setOnClickListener(view -> logIn());
    }

    /**
     * The call is queued, so this returns at once and the callbacks below run later; the third
     * argument is always sent empty.
     */
    private void logIn() {
        ApiClient.getApiService().addUser(getString(R.string.hash_main_key),
                edtName.getText().toString(), "", edtEmail.getText().toString(),
                SessionStore.getFcmToken(this)).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                // All three must hold: a 2xx status, a body, and user info inside it; a 200 whose
                // body has no user info still shows the error for code 200.
                if (response.isSuccessful() && response.body() != null && response.body().getUserInfo() != null) {
                    SessionStore.saveUserData(LoginActivity.this, response.body().getUserInfo());
                    startActivity(new Intent(LoginActivity.this, BottomMainActivity.class));
                    // Finishing only on success keeps the login screen open, with its typed
                    // fields, after any refusal.
                    finish();
                } else {
                    AppUtils.getInstance().showErrorForCode(response.code(), LoginActivity.this);
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                // With no reply at all, as when the server is unreachable, the error is shown for
                // code 0.
                AppUtils.getInstance().showErrorForCode(0, LoginActivity.this);
            }
        });
    }
}
