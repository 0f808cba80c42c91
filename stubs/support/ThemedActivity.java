// Stand-in for androidx.appcompat's AppCompatActivity.
package support;

import androidx.appcompat.app.AppCompatActivity;

public class ThemedActivity extends AppCompatActivity {
}
