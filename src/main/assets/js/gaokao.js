/* KnowLedgeGaoKaoActivity's page (server HTML) names this script; nothing on that page calls into it. */
