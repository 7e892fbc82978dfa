#!/bin/sh
# Stand-in for port-rule.bat, the Windows script with which Configure opens the firewall
# for the web service port ($1) and the IES server port ($2). Here it only records the two
# ports in log/port-rule.log. Configure finds it when stubs/ is on the PATH.
echo "web port $1, server port $2" >> log/port-rule.log
