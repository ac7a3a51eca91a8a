package user.khedmat.online.Activitys

import androidx.appcompat.app.AppCompatActivity

/** Placeholder so the callers compile; the lead's LoginActivity replaces it. */
class LoginActivity : AppCompatActivity()
