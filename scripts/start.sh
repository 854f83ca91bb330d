#!/bin/bash
# Starts the app under Robolectric with the backend stand-in (README): scripts/start.sh ["STEPS"]
# STEPS: ";"-separated "wait SECONDS", "type VIEW_ID TEXT", "click VIEW_ID", "otp PHONE"; default "wait 5".
cd "$(dirname "$0")/.."
exec mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstart.script="${1:-}"
