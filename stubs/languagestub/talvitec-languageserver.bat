@echo off
rem Launcher of the stand-in for the language server (languagestub.LanguageServerStub); the build copies it to bin\.
java -cp "%~dp0..\talvitec.jar" languagestub.LanguageServerStub %*
