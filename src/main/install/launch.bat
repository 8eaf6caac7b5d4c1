@echo off
cd /d "%~dp0"
java -Xmx500m -Duser.language=en -Duser.country= --add-exports java.base/sun.util=ALL-UNNAMED --add-exports java.desktop/sun.swing.plaf.synth=ALL-UNNAMED --add-exports java.desktop/sun.awt=ALL-UNNAMED --add-opens java.desktop/javax.swing=ALL-UNNAMED --patch-module java.desktop=patch/java.desktop.jar -cp "lib/*" com.bridanor.foreui.MainApp %*
