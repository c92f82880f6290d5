package base;

import androidx.appcompat.app.AppCompatActivity;

/** The base class of every screen of the app. */
public class HostActivity extends AppCompatActivity {
}
