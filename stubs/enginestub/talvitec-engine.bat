@echo off
rem Launcher of the stand-in for the verification engine (enginestub.EngineStub); the build copies it to bin\.
java -cp "%~dp0..\talvitec.jar;%~dp0..\lib\*" enginestub.EngineStub %*
